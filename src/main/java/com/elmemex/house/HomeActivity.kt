package com.elmemex.house

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R

class HomeActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("房贷计算器")
    }
}
