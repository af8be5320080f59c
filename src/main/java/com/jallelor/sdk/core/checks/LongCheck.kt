/*
 * Adds a DeviceSettings reading to a JSON message under this sensor's name when the probe is
 * available, and keeps a process-wide cached start time in its companion.
 */
package com.jallelor.sdk.core.checks

import android.os.Process
import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.timing.DeviceSettings
import org.json.JSONObject

class LongCheck(
    name: String,
    @JvmField var probe: DeviceSettings,
    events: Set<ConnectionEvent> = enumValues<ConnectionEvent>().toSet()
) : JsonSensor(name, events) {

    companion object {

        // number of calls between refreshes of the cached value
        private const val ARBITRARY_NUMBER = 7599380

        /**
         * Shared by all instances and incremented on every read of bootTimeMillis.
         */
        @JvmField
        var bootCounter = 0

        @JvmField
        var bootTime = 0

        @JvmStatic
        val bootTimeMillis: Int
            get() {
                // Because of the post-increment, the first call (counter 0) reads the start time.
                // After that the value is refreshed at counter 7599380, 15198760, and so on.
                if (bootCounter++ % ARBITRARY_NUMBER == 0) {
                    // elapsed realtime at which this process was started
                    bootTime = (Process.getStartElapsedRealtime()).toInt()
                }
                return bootTime
            }
    }

    override fun onMessage(subject: JSONObject) {
        subject.putLongValue()
    }

    private fun JSONObject.putLongValue() {
        if (probe.isAvailable()) {
            put(name, probe.read())
        }
    }
}
