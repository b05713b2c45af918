/*
 * Shows the app's name, version name, package and release channel as lines of text in the
 * calculator layout's result view, below the shared action bar.
 */
package com.elmemex.app

import android.widget.TextView
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.PackageUtils
import com.elmemex.measure.R

/** The app's name, version, package and channel (route "/app/main/AppInfoActivity"). */
class AppInfoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_calc

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("应用信息")
        // BaseApplication.onCreate fills BaseConstant.channel, so it is empty when the manifest
        // has no CHANNEL entry.
        findViewById<TextView>(R.id.tv_result).text = "名称: ${PackageUtils.getAppName(this)}\n版本: ${PackageUtils.getVersionName(this)}\n" +
            "包名: $packageName\n渠道: ${BaseConstant.channel}"
    }
}
