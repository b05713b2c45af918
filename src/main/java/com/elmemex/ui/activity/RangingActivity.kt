/*
 * A rangefinder: the accelerometer keeps the phone's tilt current. On "测量", it saves the typed
 * phone height and shows height × tan(tilt) as the ground distance. Subclasses can retitle the
 * screen and override measure(), and they reuse tilt, phoneHeight, show and the companion
 * formulas.
 */
package com.elmemex.ui.activity

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elmemex.base.util.SPUtil
import com.elmemex.measure.R
import com.elmemex.ui.SensorActivity
import com.elmemex.widget.CameraPreview
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.tan

/** The rangefinder: aim the mark at an object's foot; the phone's height and tilt give the distance. */
open class RangingActivity : SensorActivity(Sensor.TYPE_ACCELEROMETER) {

    /** The camera's angle from straight down, in degrees, by the last gravity reading. */
    protected var tilt = 0.0
    /**
     * Falls back to 1.5 whenever the field is empty or not a number.
     */
    protected val phoneHeight get() = findViewById<EditText>(R.id.et_height).text.toString().toDoubleOrNull() ?: 1.5

    override fun getLayoutId() = R.layout.activity_camera

    override fun isActionBar() = true

    protected open fun title() = "测距仪"

    override fun initView() {
        setTitleText(title())
        findViewById<View>(R.id.cross).visible()
        findViewById<View>(R.id.panel).visible()
        findViewById<CameraPreview>(R.id.preview).open()
        val height = findViewById<EditText>(R.id.et_height)
        // Restores the height saved by the last measurement, defaulting to "1.5".
        height.setText(SPUtil.getInstance().getString("phoneHeight", "1.5"))
        findViewById<TextView>(R.id.btn_measure).apply {
            text = "测量"
            setOnClickListener {
                // Saves the height before measuring, so the next visit starts with it.
                SPUtil.getInstance().putString("phoneHeight", height.text.toString())
                measure()
            }
        }
    }

    protected open fun measure() = show("距离 %.2f 米".format(distance(phoneHeight, tilt)))

    protected fun show(text: String) {
        findViewById<TextView>(R.id.tv_value).text = text
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // Lying flat with the screen up, gravity is entirely on z, so tilt is 0°. Held upright,
        // tilt is 90°.
        tilt = Math.toDegrees(atan2(hypot(x, y), z).toDouble())
    }

    /**
     * For distance, height 1.5 and tilt 60° give 1.5 × tan 60° ≈ 2.60 m, and the value grows
     * without bound as tilt nears 90°. For height, distance 2.6 and top tilt 100° give 1.5 + 2.6 ×
     * tan 10° ≈ 1.96 m.
     */
    companion object {
        /** The ground distance to where the camera looks, from the phone's height and its tilt. */
        fun distance(phoneHeight: Double, tilt: Double) = phoneHeight * tan(Math.toRadians(tilt))

        /** An object's height from the phone's height, its distance and the tilt at its top. */
        fun height(phoneHeight: Double, distance: Double, topTilt: Double) = phoneHeight + distance * tan(Math.toRadians(topTilt - 90))
    }
}
