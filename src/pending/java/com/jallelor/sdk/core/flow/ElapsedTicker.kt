package com.jallelor.sdk.core.flow

import android.os.Process
import com.jallelor.sdk.core.capture.CaseProvider
import com.jallelor.sdk.core.channel.ChannelProvider

/**
 * [ElapsedTicker] returns the process start time, re-reading it from the system
 * only once every 8921777 calls.
 */
internal class ElapsedTicker constructor(private val source: ChannelProvider) : CaseProvider {
    companion object {
        @JvmField
        var callCount = 0

        @JvmField
        var startTime = 0

        @JvmStatic
        fun nextStartTime(): Int {
            // The system is read on calls 0, 8921777, 17843554 and so on; other calls return the
            // cached value.
            val id = callCount % 8921777
            callCount++
            if (id == 0) {
                // The Long millisecond value is narrowed to Int.
                startTime = Process.getStartElapsedRealtime().toInt()
            }

            return startTime
        }
    }
}
