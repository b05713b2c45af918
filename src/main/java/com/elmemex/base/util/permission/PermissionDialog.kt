/*
 * Built with its two callbacks and given its text through the chainable setMsg. Each show() then
 * builds a fresh AlertDialog.
 */
package com.elmemex.base.util.permission

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Explains why a permission is wanted before the system asks: OK goes on, cancel gives up. */
class PermissionDialog(private val context: Context, private val onOk: () -> Unit, private val onCancel: () -> Unit) {
    private var msg = ""

    fun setMsg(msg: String) = apply { this.msg = msg }

    fun show() {
        // Not cancelable, so back or a tap outside cannot close it; one of the two callbacks
        // always runs.
        AlertDialog.Builder(context)
            .setTitle("权限申请")
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ -> onOk() }
            .setNegativeButton("取消") { _, _ -> onCancel() }
            .show()
    }
}
