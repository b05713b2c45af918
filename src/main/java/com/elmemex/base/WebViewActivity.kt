/*
 * Chooses what to load from the launching intent. A url_key extra wins and gets the fixed
 * online-service title; otherwise type_key selects a bundled asset page and its title.
 */
package com.elmemex.base

import android.webkit.WebView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R

/** Shows one of the app's own pages (type_key) or a web address (url_key). */
class WebViewActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_web

    override fun isActionBar() = true

    override fun initView() {
        val url = intent.getStringExtra("url_key")
        // A missing extra, or a key with no entry such as 2 or 3, falls back to entry 0, the user
        // agreement.
        val page = pages[intent.getIntExtra("type_key", 0)] ?: pages.getValue(0)
        setTitleText(if (url != null) "在线客服" else page.first)
        findViewById<WebView>(R.id.web_view).loadUrl(url ?: "file:///android_asset/web/${page.second}")
    }

    companion object {
        /**
         * Each key maps to a pair of title and file name under assets/web.
         */
        private val pages = mapOf(
            0 to ("用户协议" to "service.html"),
            1 to ("隐私政策" to "privacy.html"),
            4 to ("第三方SDK清单" to "sdk.html"),
            5 to ("个人信息收集清单" to "personal.html")
        )
    }
}
