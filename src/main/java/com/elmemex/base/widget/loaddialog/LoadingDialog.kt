/*
 * A dialog laid out in code as a horizontal row of spinner, title and a hidden close word.
 * BaseActivity and BaseFragment create one each and show or dismiss it through their loading
 * helpers.
 */
package com.elmemex.base.widget.loaddialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with a line of text; isVisibility() adds a close word that runs the click listener. */
class LoadingDialog(context: Context) : Dialog(context) {
    interface clickListener {
        fun click()
    }

    private val title = TextView(context).apply { text = "加载中..." }
    private val close = TextView(context).apply { text = "关闭"; visibility = View.GONE; setPadding(24, 0, 0, 0) }
    private var listener: clickListener? = null

    init {
        // The dialog cannot be cancelled with back, so once isVisibility() has been called, the
        // close word is the user's only way out.
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            setPadding(32, 32, 32, 32)
            addView(ProgressBar(context))
            addView(title)
            addView(close)
        })
        // When a listener is set, tapping the close word only calls it and leaves dismissing to
        // the listener. With no listener, the tap dismisses the dialog.
        close.setOnClickListener { listener?.click() ?: dismiss() }
    }

    fun setTitleText(text: String) {
        title.text = text
    }

    fun setClickListener(listener: clickListener) {
        this.listener = listener
    }

    fun isVisibility() {
        // Nothing here hides the close word again, so it stays for later shows of the same dialog.
        close.visibility = View.VISIBLE
    }
}
