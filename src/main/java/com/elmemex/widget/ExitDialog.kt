/*
 * Shows a confirmation, and finishes the activity only when "退出" is pressed.
 */
package com.elmemex.widget

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Asks before the home screen is left. */
class ExitDialog(private val activity: Activity) {
    fun show() {
        AlertDialog.Builder(activity)
            .setMessage("确定要退出吗？")
            .setPositiveButton("退出") { _, _ -> activity.finish() }
            .setNegativeButton("取消", null)
            .show()
    }
}
