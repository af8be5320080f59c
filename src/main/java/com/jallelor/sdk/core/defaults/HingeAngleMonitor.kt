/*
 * Watches the hinge angle sensor and publishes whether the device is folded shut into the shared
 * callback flow. On construction it checks for the hinge feature, which needs API 30, and
 * registers a HingeAngleListener that writes into that flow. Stopping unregisters the listener,
 * and coroutine failures are only logged.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.util.logTag
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.state.CoroutineErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext

class HingeAngleMonitor(
    context: Context,
    internal val callback: MutableStateFlow<Boolean>,
    scope: Job,
    xc: CoroutineContext = Dispatchers.Default,
) : CoroutineJobHolder(scope, xc),
    CoroutineErrorHandler {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    /**
     * The listener only stores this reference, so creating it before init finishes is enough.
     */
    private val listener = HingeAngleListener(this)
    private val packageManager = context.packageManager
    private var registered = false

    /**
     * Initializers run in declaration order, so this is set before init reads it; below API 30 the
     * hinge counts as absent.
     */
    private val hasHingeSensor =
        if (Build.VERSION.SDK_INT >= 30) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
        } else {
            logTag()
            false
        }

    @JvmField
    var hingeEnabled: Boolean = hasHingeSensor

    init {
        val sensor =
            if (hasHingeSensor && Build.VERSION.SDK_INT >= 30) {
                sensorManager?.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE)
            } else {
                null
            }

        if (sensorManager != null && sensor != null) {
            // A false result keeps registered false, so stopListening then skips unregistering.
            registered = sensorManager.registerListener(
                listener,
                sensor,
                SensorManager.SENSOR_DELAY_NORMAL,
            )
        } else {
            logTag()
        }
    }

    override fun doStop() {
        stopListening()
    }

    private fun stopListening() {
        if (registered) {
            sensorManager?.unregisterListener(listener)
        }
    }

    override fun handleCoroutineException(exception: Throwable) {
        // The exception is logged at info level, not rethrown.
        reportUnhandledException(exception)
    }

    private fun reportUnhandledException(e: Throwable) {
        Logger.info(logTag(), "Unhandled coroutine exception $e")
    }
}
