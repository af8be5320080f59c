/*
 * Maps a Value2 to a string: only StringValue input yields the decimal number of the CLIENT_ABORT
 * error code, and anything else gives null. The companion holds a shared call counter and a cached
 * uptime.
 */
package com.jallelor.sdk.core.transientmode

import android.os.SystemClock
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass
import com.jallelor.sdk.core.protection.Value2

class ProcessInfo : StringSerializer {

    override fun serialize(input: Value2): String? {
        if (input is Value2.StringValue) {
            val msg = EnvelopeOuterClass.ErrorCode.CLIENT_ABORT
            return msg.number.toString()
        }

        return null
    }

    companion object {
        @JvmField
        var lastTick: Int = 0
        @JvmField
        var callCount: Int = 0

        // Refreshes the cached uptime only once every 5817681 calls.
        @JvmStatic
        fun tickClock(): Int {
            // The first call, with a count of 0, reads the clock; calls 1 through 5817680 reuse
            // the cached value.
            val tickPassed = (callCount % 5817681) == 0
            callCount++
            if (tickPassed) {
                lastTick = SystemClock.uptimeMillis().toInt()
            }
            return lastTick
        }
    }
}
