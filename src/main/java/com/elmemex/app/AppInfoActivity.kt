package com.elmemex.app

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R

class AppInfoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("应用信息")
    }
}
