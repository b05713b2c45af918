/*
 * Hides the soft keyboard on the window of each given field; calling it with no fields does
 * nothing.
 */
package com.elmemex.base.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtlis {
    @JvmStatic
    fun autoDismissKeyBoard(vararg editTexts: EditText) {
        editTexts.forEach {
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flags 0 hides the keyboard even when it was opened explicitly.
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
