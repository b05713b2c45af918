/*
 * getInstance builds a new wrapper on every call, so it is not a singleton. A null context falls
 * back to the application context.
 */
package com.elmemex.base.util

import android.content.Context
import android.widget.Toast
import com.elmemex.base.BaseApplication

class ToastUtils private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context?) = ToastUtils(context ?: BaseApplication.context)
    }

    fun showShortToast(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
