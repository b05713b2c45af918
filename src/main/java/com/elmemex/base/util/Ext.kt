/*
 * Short top-level helpers for toasts and logging. A null context falls back to the application
 * context, so the helpers also work from a detached fragment.
 */
package com.elmemex.base.util

import android.content.Context
import androidx.fragment.app.Fragment
import com.elmemex.base.BaseApplication

fun toast(context: Context?, msg: String) = ToastUtils.getInstance(context).showShortToast(msg)

fun toast(context: Context?, resId: Int) = toast(context, (context ?: BaseApplication.context).getString(resId))

fun Fragment.toast(resId: Int) = toast(context, resId)

fun lg(msg: String) = LogUtils.e(msg)
