/*
 * Registers the screen as listener for each requested sensor type in onResume and drops them all
 * in onPause. Subclasses only implement onSensorChanged and get readings only while in front.
 */
package com.elmemex.ui

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.elmemex.base.baseclass.BaseActivity

/** A screen that listens to the given sensors while it is in front. */
abstract class SensorActivity(private vararg val types: Int) : BaseActivity(), SensorEventListener {
    private val sensors by lazy { getSystemService(SENSOR_SERVICE) as SensorManager }

    override fun onResume() {
        super.onResume()
        // Sensor types the device lacks are skipped silently, and the screen then gets no events
        // from them.
        types.forEach { type -> sensors.getDefaultSensor(type)?.let { sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) } }
    }

    override fun onPause() {
        super.onPause()
        sensors.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
