package com.elmemex.ui.activity

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R

class FeedBackActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("意见反馈")
    }
}
