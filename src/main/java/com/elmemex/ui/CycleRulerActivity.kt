/*
 * Reuses the shared camera layout. initView makes the protractor overlay visible and opens the
 * CameraPreview as soon as the screen is built.
 */
package com.elmemex.ui

import android.view.View
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R
import com.elmemex.widget.CameraPreview

/** The protractor over the back camera's view. */
class CycleRulerActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_camera

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("量角器")
        findViewById<View>(R.id.protractor).visible()
        findViewById<CameraPreview>(R.id.preview).open()
    }
}
