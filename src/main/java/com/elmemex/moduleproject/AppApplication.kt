/*
 * Application entry class that writes an error-level log line before running the base start-up.
 */
package com.elmemex.moduleproject

import android.util.Log
import com.elmemex.base.BaseApplication

class AppApplication : BaseApplication() {
    override fun onCreate() {
        Log.e("AppApplication","AppApplication")
        super.onCreate()

    }
}
