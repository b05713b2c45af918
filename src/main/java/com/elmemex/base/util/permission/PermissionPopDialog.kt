/*
 * A plain dialog holding one padded text view, pinned to the top of its window. setMsg returns the
 * dialog, so show() can be chained after it.
 */
package com.elmemex.base.util.permission

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView

/** Stays at the top of the screen while the system asks, telling what the permission is for. */
class PermissionPopDialog(context: Context) : Dialog(context) {
    /**
     * This padding is in pixels, not dp.
     */
    private val text = TextView(context).apply { setPadding(32, 32, 32, 32) }

    init {
        setContentView(text)
        window?.setGravity(Gravity.TOP)
    }

    fun setMsg(msg: String) = apply { text.text = msg }
}
