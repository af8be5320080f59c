/*
 * Base for named JSONObject sensors; supports tells whether an event is in the given set, which
 * defaults to every ConnectionEvent.
 */
package com.jallelor.sdk.core.checks

import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject

abstract class JsonSensor(
    val name: String,
    private val supportedTypes: Set<ConnectionEvent> = ConnectionEvent.values().toSet()
) : Sensor<JSONObject> {
    fun supports(event: ConnectionEvent) = event in supportedTypes
}
