/*
 * Base for JSON sensors that carry a Channel serializer and default to every ConnectionEvent as
 * states, plus a static seed shared by all instances and refreshed from java.util.Random.
 */
package com.jallelor.sdk.core.checks

import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.timing.Channel
import java.util.Random

abstract class EventChannel<T>(
    name: String,
    val serializer: Channel<T & Any>,
    states: Set<ConnectionEvent> = ConnectionEvent.values().toSet()
) : JsonSensor(name, states) {

    companion object {
        @JvmField
        var randomSeed = 0

        @JvmField
        var seedCallCount = 0

        // Draws a new random value only once every 8613902 calls
        @JvmStatic
        fun nextSeed(): Int {
            // Post-increment makes call 0 draw, so the seed is set on the very first call; calls 1
            // through 8613901 reuse it.
            if (seedCallCount++ % 8613902 == 0) {
                randomSeed = Random().nextInt(2079859052)
            }
            return randomSeed
        }
    }
}
