/*
 * At process start, stores the application as the shared context and reads the release channel
 * from the manifest. Utilities that use BaseApplication.context, and screens that read
 * BaseConstant.channel, rely on onCreate having run first.
 */
package com.elmemex.base

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

/**
 * Base of the app's Application: keeps the application context for the utils, a handler on the
 * main looper and the channel named in the manifest's CHANNEL meta-data.
 */
open class BaseApplication : Application() {
    companion object {
        @JvmField
        val handler = Handler(Looper.getMainLooper())
        /**
         * This is lateinit, so reading it before onCreate throws.
         */
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // A missing meta-data bundle or key gives an empty channel, never null.
        BaseConstant.channel = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
    }
}
