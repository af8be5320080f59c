/*
 * Bridges Android sensors to coroutine flows. At construction it probes which of the stored sensor
 * types can be registered and publishes that set. After that, the data listener stays registered
 * only while the event flow has subscribers and the sampling delay is non-zero. Each change of
 * (delay, subscribed) unregisters every type before re-registering, so registrations never stack.
 * Readings are converted per type and emitted as FrameData without suspending.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.animation2.convertRotationVector
import com.jallelor.sdk.core.util.logTag
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.state.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class SensorMonitor(
    context: Context,
    private val store: SensorTypes,
    private val eventChannel: MutableSharedFlow<FrameData>,
    private val resultChannel: MutableStateFlow<SensorTypes>,
    private val errorChannel: MutableSharedFlow<Throwable>,
    private val samplingDelay: StateFlow<Long>,
    job: Job,
    coroutineName: CoroutineContext = Dispatchers.Default
) : CoroutineJobHolder(job, coroutineName), Service {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    /**
     * Emits true when the first collector appears and false when the last one leaves;
     * distinctUntilChanged drops count changes such as 1 to 2.
     */
    private val sensorFlow = eventChannel.subscriptionCount
        .map { it > 0 }.distinctUntilChanged()
    private val accuracyListener = AccuracyListener()
    private val sensorListener = SensorEventForwarder(this)

    init {
        // Runs before the collector is launched, so resultChannel already holds the supported set
        // when construction returns.
        checkAvailability()
        launch {
            combine(samplingDelay, sensorFlow) { delay: Long, useSensors: Boolean ->
                Pair(delay, useSensors)
            }.distinctUntilChanged().collect { (delay, useSensors) ->
                stopMonitoring()
                if (useSensors) {
                    registerSensors(delay)
                }
            }
        }
    }

    override fun doStop() {
        stopMonitoring()
    }

    override fun handleCoroutineException(e: Throwable) {
        Logger.error(logTag(), "Unhandled coroutine exception $e", null)
        // tryEmit never suspends; if the error flow cannot take the value, it is not delivered.
        errorChannel.tryEmit(e)
    }

    private fun stopMonitoring() {
        for (t in store.types) {
            sensorManager?.getDefaultSensor(t)?.let {
                sensorManager.unregisterListener(sensorListener, it)
            }
        }
    }

    private fun checkAvailability() {
        val supported = mutableSetOf<Int>()
        for (t in store.types) {
            sensorManager?.getDefaultSensor(t)?.let { sensor ->
                if (sensorManager.registerListener(accuracyListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                    supported += t
                }
                sensorManager.unregisterListener(accuracyListener, sensor)
            }
        }
        resultChannel.value = SensorTypes(supported)
    }

    private fun registerSensors(delay: Long) {
        // Zero is treated as off, leaving every sensor unregistered even while subscribers exist.
        if (delay == 0L) return
        for (t in store.types) {
            sensorManager?.getDefaultSensor(t)?.let {
                // The delay is narrowed to Int and passed as the sampling period in microseconds;
                // the boolean result is ignored.
                sensorManager.registerListener(sensorListener, it, delay.toInt())
            }
        }
    }

    private class AccuracyListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {}
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    private class SensorEventForwarder(
        private val owner: SensorMonitor
    ) : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent?) {
            event?.let { ev ->
                val sensor = ev.sensor
                // tryEmit does not block the callback; a frame the flow cannot accept is dropped.
                owner.eventChannel.tryEmit(
                    FrameData(
                        sensor.type,
                        sensor.name,
                        owner.convertSensorValues(sensor.type, ev.values)
                    )
                )
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    private fun convertSensorValues(
        type: Int,
        rawValues: FloatArray
    ): FloatArray {
        return if (type in motionSensorTypes) {
            // Builds a new array, so a raw value of 9.81 becomes 1.0. Types outside this set other
            // than the rotation vector are returned as the same array.
            FloatArray(rawValues.size) { index ->
                // Scale by standard gravity
                rawValues[index] / 9.81f
            }
        } else if (type == Sensor.TYPE_ROTATION_VECTOR) {
            convertRotationVector(rawValues)
        } else {
            rawValues
        }
    }

    companion object {
        // Sensor types whose values are scaled by standard gravity
        private val motionSensorTypes = setOf(
            Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_GRAVITY,
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_GYROSCOPE
        )
    }
}
