/*
 * Writes the current value of the AtomicCounter held from its channel under "total_sent_bytes", or
 * nothing while none is held; the companion caches a Runtime memory reading.
 */
package com.jallelor.sdk.core.telemetry

import com.jallelor.sdk.core.checks.EventChannel
import com.jallelor.sdk.core.timing.AtomicCounter
import com.jallelor.sdk.core.timing.Channel
import org.json.JSONObject

class SentBytesMetric(channel: Channel<AtomicCounter>) :
    EventChannel<AtomicCounter>("total_sent_bytes", channel) {

    companion object {
        @JvmField
        var totalMemory: Int = 0

        @JvmField
        var callCount: Int = 0

        // The cached value is refreshed only once every 5779795 calls
        fun getTotalMemory(): Int {
            val count = callCount
            callCount = count + 1
            if (count % 5779795 != 0) return totalMemory
            // Runtime.totalMemory() is in bytes, and toInt keeps only its low 32 bits.
            totalMemory = Runtime.getRuntime().totalMemory().toInt()
            return totalMemory
        }
    }

    override fun onMessage(json: JSONObject) {
        val sent = serializer.value ?: return
        // get() reads the counter when the payload is built, so later increments to that same
        // counter are included.
        json.put(name, sent.counter.get())
    }
}
