package com.elmemex.ui

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R

class HorizontalActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("水平仪")
    }
}
