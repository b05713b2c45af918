/*
 * Screen listing extra tools, where each row's click handler opens another screen by class or
 * route path, or shows a toast. An ad controller is built in initView, shown at once and destroyed
 * in onDestroy. Weather navigation shows a loading indicator that onStop dismisses, and it runs
 * when permission request code 2 comes back granted. isOpenGPS checks the GPS provider and, if it
 * is off, prompts the user and opens location settings.
 */
package com.elmemex.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.ToastUtils
import com.elmemex.base.util.toast
import com.elmemex.measure.R
import com.elmemex.ui.activity.FeedBackActivity
import kotlinx.android.synthetic.main.activity_other.*

class OtherToolsActivity : BaseActivity() {

    // Stays null until initView builds it, so onDestroy uses a null-checked call in case the
    // activity is destroyed first.
    private var builder: AdController? = null

    override fun isActionBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_other

    override fun initView() {
        setTitleText(R.string.more)

        rl_mine_update.setOnClickListener {
            ToastUtils.getInstance(this).showShortToast("当前为最新版本")
        }
        rl_about_us.setOnClickListener { IntentUtils.toActivity(this, AboutUsActivity::class.java) }

        rl_mine_feedback.setOnClickListener {
            startActivity(Intent(
                this,
                FeedBackActivity::class.java
            ))
        }

        //房贷计算器
        ll_house.setOnClickListener { IntentUtils.toActivity("/house/main/HomeActivity") }
        // Uses the "list_page" placement with native content in ll_native_ad and a banner in
        // bannerAd, and keeps the controller so onDestroy can release it.
        builder = AdController
            .Builder(this, "list_page")
            .setContainer(ll_native_ad)
            .setBannerContainer(bannerAd).create()
        builder?.show()
    }

    /**
     * 跳转天气
     */
    private fun jumpWeatherHome() {
        // The loading indicator stays up until this activity stops, when onStop dismisses it.
        showLoading()
        IntentUtils.toActivity("/weather/main/WeatherActivity")
    }

    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            2 -> {
                // An empty result array means the permission request was interrupted, so only a
                // granted first permission opens weather.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    jumpWeatherHome()
                }
            }
        }
    }

    // Returns true only when the GPS provider is enabled. Otherwise it shows a toast, starts
    // location settings with request code 101 and returns false without waiting for the user.
    fun isOpenGPS(): Boolean {
        var isOpen = false
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS定位
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (gps) {
            isOpen = true
        } else {
            toast(this, R.string.openLocation)
            startActivityForResult(
        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
        101
    )
        }
        return isOpen
    }

    override fun onDestroy() {
        super.onDestroy()
        builder?.destroy()
    }
}
