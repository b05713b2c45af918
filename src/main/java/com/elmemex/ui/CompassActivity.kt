/*
 * Keeps the latest accelerometer and magnetometer vectors. On each reading it builds a rotation
 * matrix and takes the azimuth, which it shows in degrees, as one of eight compass names, and by
 * turning the dial the opposite way.
 */
package com.elmemex.ui

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.view.View
import android.widget.TextView
import com.elmemex.measure.R
import kotlin.math.roundToInt

/** The heading from the magnetic field and gravity, in degrees and as a direction; the dial turns. */
class CompassActivity : SensorActivity(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD) {
    private val gravity = FloatArray(3)
    private val magnetic = FloatArray(3)

    override fun getLayoutId() = R.layout.activity_sensor

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("指南针")
        findViewById<TextView>(R.id.dial).text = "北\n▲\n\n南"
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Each event overwrites only its own sensor's copy, so the other sensor's last reading is
        // combined with it.
        event.values.copyInto(if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity else magnetic, 0, 0, 3)
        val rotation = FloatArray(9)
        // getRotationMatrix returns false for unusable input, such as free fall; the last display
        // then stays.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, magnetic)) return
        val orientation = SensorManager.getOrientation(rotation, FloatArray(3))
        // The azimuth comes in radians from −π to π. Adding 360 and taking the remainder gives 0
        // to 360; for example, −90° becomes 270°.
        val degree = (Math.toDegrees(orientation[0].toDouble()) + 360) % 360
        // The second % 360 is needed because 359.6 rounds to 360, which should show as 0.
        findViewById<TextView>(R.id.tv_value).text = "${degree.roundToInt() % 360}°"
        // Each name covers 45° centred on its direction. At 350°, (350 + 22.5) / 45 = 8.28, and 8
        // % 8 gives 0, north; at 30°, 52.5 / 45 gives 1, northeast.
        findViewById<TextView>(R.id.tv_name).text = NAMES[((degree + 22.5) / 45).toInt() % 8]
        findViewById<View>(R.id.dial).rotation = -degree.toFloat()
    }

    companion object {
        private val NAMES = listOf("北", "东北", "东", "东南", "南", "西南", "西", "西北")
    }
}
