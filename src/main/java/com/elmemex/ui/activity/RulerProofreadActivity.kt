/*
 * Runs a full-screen ruler calibration screen. Cancel closes it without setting a result, while OK
 * returns the RulerProofreadView's getUnitCMLength value with RESULT_OK.
 */
package com.elmemex.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.measure.R
import com.elmemex.widget.RulerProofreadView

class RulerProofreadActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ruler_proofread_cjy)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initClick()
    }

    private fun initClick() {
        findViewById<Button>(R.id.cancel).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.ok).setOnClickListener {
            val i = Intent()
            // The extra's key comes from CalibrationActivity, so both screens use the same
            // constant for this value.
            i.putExtra(CalibrationActivity.proofreadResultKey, findViewById<RulerProofreadView>(R.id.rulerProofread).getUnitCMLength())
            setResult(RESULT_OK, i)
            finish()
        }
    }
}
