/*
 * An on-screen ruler. Its menu icon opens CalibrationActivity, and the calibrated centimetre
 * length is read back each time the screen resumes.
 */
package com.elmemex.ui.activity

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.measure.R
import com.elmemex.widget.RulerView

/** The on-screen ruler; its menu opens the calibration, whose length it then uses. */
class RulerActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_ruler

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("尺子")
        setActionBarRightIcon(R.drawable.menu) { IntentUtils.toActivity(this, CalibrationActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // Reading in onResume applies a new calibration when the user returns. A missing or
        // non-numeric value leaves the ruler's current length alone.
        SPUtil.getInstance().getString(CalibrationActivity.proofreadResultKey).toFloatOrNull()?.let {
            findViewById<RulerView>(R.id.ruler_view).unitCMLength = it
        }
    }
}
