// Stand-in for the ad SDK's controller: the app's screens run with it; it shows and sends nothing.
package com.elmemex.ad.manager

import android.app.Activity
import android.view.ViewGroup

class AdController private constructor(private val containers: List<ViewGroup>) {
    class Builder(private val activity: Activity?, private val key: String) {
        private val containers = mutableListOf<ViewGroup>()

        fun setContainer(container: ViewGroup?) = apply { container?.let { containers.add(it) } }

        fun setBannerContainer(container: ViewGroup?) = apply { container?.let { containers.add(it) } }

        fun create() = AdController(containers)
    }

    /** No ad is loaded: the containers stay empty. */
    fun show() {}

    fun destroy() {
        containers.forEach { it.removeAllViews() }
    }

    companion object {
        /** Called for VIP users: no ad shows from then on. */
        fun hideAd() {}
    }
}
