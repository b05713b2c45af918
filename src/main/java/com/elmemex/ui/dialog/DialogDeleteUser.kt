/*
 * An account-deletion confirmation. Its buttons forward to the listener set through
 * setZhuXiaoListener, and the dialog dismisses either way.
 */
package com.elmemex.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Asks before the account is unregistered. */
class DialogDeleteUser : DialogFragment() {
    interface DialogDeleteUserListener {
        fun yes()
        fun no()
    }

    /**
     * When no listener has been set, both buttons only dismiss the dialog.
     */
    private var listener: DialogDeleteUserListener? = null

    /**
     * Must be called before the dialog's buttons are pressed to receive yes or no.
     */
    fun setZhuXiaoListener(listener: DialogDeleteUserListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage("注销后账号的数据将被删除且无法恢复，确定注销吗？")
        .setPositiveButton("注销") { _, _ -> listener?.yes() }
        .setNegativeButton("取消") { _, _ -> listener?.no() }
        .create()
}
