/*
 * Sends every message to the error log under the fixed tag measure.
 */
package com.elmemex.base.util

import android.util.Log

object LogUtils {
    fun e(msg: String) {
        Log.e("measure", msg)
    }
}
