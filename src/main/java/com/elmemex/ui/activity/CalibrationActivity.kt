package com.elmemex.ui.activity

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R

class CalibrationActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("校准")
    }

    companion object {
        /** The extra and the stored setting that hold the calibrated screen length of one centimetre. */
        const val proofreadResultKey = "proofreadResult"
    }
}
