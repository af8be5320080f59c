/*
 * Adds one boolean field to a JSON message on each onMessage call, keyed by this sensor's name.
 */
package com.jallelor.sdk.core.checks

import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.timing.CameraSettings
import org.json.JSONObject

class BooleanCheck(
    name: String,
    private val probe: CameraSettings,
    events: Set<ConnectionEvent> = enumValues<ConnectionEvent>().toSet()
) :
    JsonSensor(name, events) {

    override fun onMessage(subject: JSONObject) {
        subject.putBooleanValue()
    }

    private fun JSONObject.putBooleanValue() {
        // Unlike the other checks here, there is no availability test, so the probe is read for
        // every message.
        put(name, probe.read())
    }
}
