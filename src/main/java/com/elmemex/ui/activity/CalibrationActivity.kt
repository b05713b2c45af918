/*
 * Acts as a pass-through. initView at once starts the proofreading screen for a result; the result
 * handler stores the returned float as a string under proofreadResultKey and then closes this
 * screen either way.
 */
package com.elmemex.ui.activity

import android.content.Intent
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.SPUtil
import com.elmemex.measure.R

/** Lets the user match the screen to a real card, and keeps the resulting centimetre length. */
class CalibrationActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("校准")
        startActivityForResult(Intent(this, RulerProofreadActivity::class.java), 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data is saved, so cancelling keeps the earlier setting. A result
        // missing the extra is stored as 0.0.
        if (resultCode == RESULT_OK && data != null) {
            SPUtil.getInstance().putString(proofreadResultKey, data.getFloatExtra(proofreadResultKey, 0f).toString())
        }
        finish()
    }

    companion object {
        /** The extra and the stored setting that hold the calibrated screen length of one centimetre. */
        const val proofreadResultKey = "proofreadResult"
    }
}
