// Stand-in for the AgentWeb library: a plain WebView put into the given parent that loads the URL.
package com.just.agentweb

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView

class AgentWeb private constructor(val webView: WebView) {
    class Builder(private val activity: Activity) {
        private var parent: ViewGroup? = null

        fun setAgentWebParent(parent: ViewGroup) = apply { this.parent = parent }

        fun go(url: String): AgentWeb {
            // A bare WebView leaves JavaScript off, which AgentWeb's default settings turn on.
            val webView = WebView(activity)
            parent?.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webView.loadUrl(url)
            return AgentWeb(webView)
        }
    }

    fun destroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    companion object {
        fun with(activity: Activity) = Builder(activity)
    }
}
