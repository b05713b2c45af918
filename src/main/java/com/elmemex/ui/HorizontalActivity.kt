/*
 * Uses only the accelerometer. Each reading gives roll and pitch from the gravity components,
 * shown in degrees, along with a level or tilted label and a bubble offset.
 */
package com.elmemex.ui

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.widget.TextView
import com.elmemex.measure.R
import kotlin.math.atan2
import kotlin.math.sin

/** The level: left-right and front-back tilt from gravity; the bubble moves to the raised side. */
class HorizontalActivity : SensorActivity(Sensor.TYPE_ACCELEROMETER) {

    override fun getLayoutId() = R.layout.activity_sensor

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("水平仪")
        findViewById<TextView>(R.id.dial).text = "●"
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        val roll = atan2(x, z)
        val pitch = atan2(y, z)
        findViewById<TextView>(R.id.tv_value).text = "X %.1f°  Y %.1f°".format(Math.toDegrees(roll.toDouble()), Math.toDegrees(pitch.toDouble()))
        // The phone counts as level when the in-plane components are nearly zero. x² + y² < 0.01
        // means under 0.1 m/s², about 0.6° of tilt when lying flat.
        findViewById<TextView>(R.id.tv_name).text = if (x * x + y * y < 0.01f) "水平" else "倾斜"
        // The bubble moves at most 90 dp, converted to pixels through density. At a 45° roll it is
        // offset by sin 45° ≈ 0.71 of that.
        val radius = 90 * resources.displayMetrics.density
        findViewById<TextView>(R.id.dial).apply {
            translationX = sin(roll) * radius
            translationY = -sin(pitch) * radius
        }
    }
}
