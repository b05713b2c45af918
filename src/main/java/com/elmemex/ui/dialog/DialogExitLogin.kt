/*
 * A logout confirmation. "确定" and "取消" call yes or no on the listener registered through
 * setLoginListener.
 */
package com.elmemex.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Asks before logging out. */
class DialogExitLogin : DialogFragment() {
    interface DialogExitLoginListener {
        fun yes()
        fun no()
    }

    /**
     * A null listener makes both buttons just dismiss.
     */
    private var listener: DialogExitLoginListener? = null

    fun setLoginListener(listener: DialogExitLoginListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage("确定要退出登录吗？")
        .setPositiveButton("确定") { _, _ -> listener?.yes() }
        .setNegativeButton("取消") { _, _ -> listener?.no() }
        .create()
}
