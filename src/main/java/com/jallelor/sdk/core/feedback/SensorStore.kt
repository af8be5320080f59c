package com.jallelor.sdk.core.feedback

import android.hardware.Sensor

/** The readings kept per sensor type (feedback/SensorBuffers). */
interface SensorStore {
    fun getSamples(sensorType: SensorType): List<Feedback.MotionVector>?

    fun addSample(sample: Feedback.MotionVector)

    fun clear()

    /** The sensor types kept, each under its platform type. */
    enum class SensorType(val id: Int) {
        Accelerometer(Sensor.TYPE_ACCELEROMETER),
        Gyroscope(Sensor.TYPE_GYROSCOPE),
        Gravity(Sensor.TYPE_GRAVITY),
        LinearAcceleration(Sensor.TYPE_LINEAR_ACCELERATION),
        RotationVector(Sensor.TYPE_ROTATION_VECTOR);

        companion object {
            /** Null for a sensor type that is not kept. */
            @JvmStatic
            fun fromId(id: Int): SensorType? = entries.firstOrNull { it.id == id }
        }
    }
}
