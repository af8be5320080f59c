/*
 * Adds the probe's next Sequence value to a JSON message under this sensor's name, but only while
 * the probe reports itself available.
 */
package com.jallelor.sdk.core.checks

import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.timing.Sequence
import org.json.JSONObject

class FloatCheck(
    name: String,
    private val probe: Sequence,
    events: Set<ConnectionEvent> = enumValues<ConnectionEvent>().toSet()
) :
    JsonSensor(name, events) {

    override fun onMessage(subject: JSONObject) {
        subject.putFloatValue()
    }

    private fun JSONObject.putFloatValue() {
        // When the probe is unavailable, nothing is written, so the message lacks this key.
        if (probe.isAvailable()) {
            put(name, probe.next())
        }
    }
}
