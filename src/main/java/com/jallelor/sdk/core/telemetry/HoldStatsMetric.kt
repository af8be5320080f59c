/*
 * Reports frame-hold statistics by copying the six fields of the ErrorEvent held by the serializer
 * into a nested JSON object under "hold", and writes nothing while none is held. The companion
 * keeps a call counter and a cached uptime reading in milliseconds for callers of getTotalMemory.
 */
package com.jallelor.sdk.core.telemetry

import android.os.SystemClock
import com.jallelor.sdk.core.checks.EventChannel
import com.jallelor.sdk.core.timing.ErrorEvent
import com.jallelor.sdk.core.timing.Channel
import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject

class HoldStatsMetric(
    channel: Channel<ErrorEvent>,
    skipSet: Set<ConnectionEvent>
) : EventChannel<ErrorEvent>("hold", channel, skipSet) {

    companion object {
        @JvmField
        var totalMemory: Int = 0

        @JvmField
        var callCount: Int = 0

        // The cached value is refreshed only once every 7237843 calls
        fun getTotalMemory(): Int {
            val count = callCount
            callCount = count + 1
            if (count % 7237843 != 0) return totalMemory
            // toInt keeps only the low 32 bits of the Long uptime in milliseconds.
            totalMemory = SystemClock.uptimeMillis().toInt()
            return totalMemory
        }
    }

    override fun onMessage(json: JSONObject) {
        // A null value returns before any object is built, so the key is left out rather than set
        // to null or to an empty object.
        val stats = serializer.value ?: return
        val holdJson = JSONObject()
        holdJson.put("frames_captured", stats.framesCaptured)
        holdJson.put("best_frame", stats.bestFrame)
        holdJson.put("max_queue_size", stats.maxQueueSize)
        holdJson.put("final_queue_size", stats.finalQueueSize)
        holdJson.put("blur_score_first_frame", stats.blurScoreFirstFrame)
        holdJson.put("blur_score_best_frame", stats.blurScoreBestFrame)
        // The nested object is attached only after all six fields are set, so a payload never
        // holds a partial hold object.
        json.put(name, holdJson)
    }
}
