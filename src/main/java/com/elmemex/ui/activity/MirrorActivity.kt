/*
 * The front-facing camera preview is shown full-screen. A toast tells the user when no front
 * camera exists or it cannot be opened.
 */
package com.elmemex.ui.activity

import android.hardware.Camera
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.toast
import com.elmemex.measure.R
import com.elmemex.widget.CameraPreview

/** The front camera's view as a mirror. */
class MirrorActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_camera

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("镜子")
        @Suppress("DEPRECATION")
        if (!findViewById<CameraPreview>(R.id.preview).open(Camera.CameraInfo.CAMERA_FACING_FRONT)) toast(this, "没有前置摄像头")
    }
}
