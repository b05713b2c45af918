package com.elmemex.weather

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R

class WeatherActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("天气")
    }
}
