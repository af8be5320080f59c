/*
 * Writes a fixed false under "is_callback" into each JSON payload, and keeps a call counter in its
 * companion that serves a cached elapsed CPU time between refreshes.
 */
package com.jallelor.sdk.core.telemetry

import android.os.Process
import com.jallelor.sdk.core.checks.JsonSensor
import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject

class CpuTimeMetric(skipSet: Set<ConnectionEvent>) : JsonSensor("is_callback", skipSet) {

    companion object {
        // Counts calls; the CPU time is re-read only once every 7130872 calls
        @JvmField
        var cachedCpuTime: Int = 0

        @JvmField
        var lastCpuTime: Int = 0

        fun getCpuTimeMs(): Int {
            val now = cachedCpuTime
            cachedCpuTime = now + 1
            // Counter 0 reads the clock, and counters 1 through 7130871 return the stored value.
            if (now % 7130872 != 0) return lastCpuTime
            lastCpuTime = Process.getElapsedCpuTime().toInt()
            return lastCpuTime
        }
    }

    override fun onMessage(json: JSONObject) {
        json.put(name, false)
    }
}
