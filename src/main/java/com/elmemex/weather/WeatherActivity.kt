/*
 * Shows the weather for the device's last known position. It tries GPS, then the network provider,
 * sends lat and lon to weather.now, and shows the city, conditions and temperature from the
 * reply's data object. Results are posted back through BaseApplication.handler.
 */
package com.elmemex.weather

import android.annotation.SuppressLint
import android.location.LocationManager
import android.widget.TextView
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R
import com.elmemex.utils.HttpUtils
import org.json.JSONObject

/** The weather at the last known location (route "/weather/main/WeatherActivity"), from the backend. */
class WeatherActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_calc

    override fun isActionBar() = true

    @SuppressLint("MissingPermission")
    override fun initView() {
        setTitleText("天气")
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        val location = try {
            // The first provider with a cached fix wins. No live location request is made, so a
            // device without a cached fix shows the failure text.
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        } catch (e: SecurityException) {
            null
        } ?: return show("无法获取当前位置")
        show("正在获取天气...")
        val params = mapOf("lat" to "${location.latitude}", "lon" to "${location.longitude}")
        HttpUtils.getData(params, "weather.now", object : HttpUtils.RequestCallback {
            // The reply must hold data.city, data.weather and an integer data.temp. Any missing
            // key falls to the failure text.
            override fun onSuccess(result: String) = answer(try {
                JSONObject(result).getJSONObject("data").run { "${getString("city")}\n${getString("weather")} ${getInt("temp")}℃" }
            } catch (e: Exception) {
                "获取天气失败"
            })

            override fun onFailure(msg: String?, e: Exception?) = answer("获取天气失败")
        })
    }

    private fun answer(text: String) {
        // The callback runs on HttpUtils's thread, so the text is posted.
        BaseApplication.handler.post { show(text) }
    }

    private fun show(text: String) {
        findViewById<TextView>(R.id.tv_result).text = text
    }
}
