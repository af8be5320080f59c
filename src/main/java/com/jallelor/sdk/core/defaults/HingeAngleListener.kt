package com.jallelor.sdk.core.defaults

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.jallelor.sdk.core.util.logTag

class HingeAngleListener(
    private val monitor: HingeAngleMonitor,
) : SensorEventListener {

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Do nothing
    }

    override fun onSensorChanged(event: SensorEvent?) = handleSensorEvent(event)

    // The sensor reports the hinge angle in degrees; below 89 degrees counts as closed.
    private fun handleSensorEvent(event: SensorEvent?) {
        if (event == null) return

        // Only hinge events are handled; events from any other sensor type are ignored.
        if (event.sensor.type == Sensor.TYPE_HINGE_ANGLE) {
            val values = event.values
            val closed = values.first() < 89f
            logTag()
            // Set on every hinge event; the flow passes on a change only.
            monitor.callback.value = closed
        }
    }

}
