/*
 * Fans connection events out to a fixed list of sensors: handle builds one JSON object that every
 * supporting sensor fills, while onEvent forwards state changes only to stream-state handlers.
 */
package com.jallelor.sdk.core.broadcast

import com.jallelor.sdk.core.checks.JsonSensor
import com.jallelor.sdk.core.checks.StreamStateHandler
import com.jallelor.sdk.core.event.EventHandler
import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject

class EventBroadcaster internal constructor(private val listeners: List<JsonSensor>) : EventHandler<JSONObject> {

    override fun handle(event: ConnectionEvent): JSONObject {
        val json = JSONObject()
        // Sensors receive the same object in list order, so the result is empty when none support
        // the event.
        listeners.filter { it.supports(event) }
            .forEach { it.onMessage(json) }
        return json
    }

    override fun onEvent(type: ConnectionEvent) {
        listeners.filterIsInstance<StreamStateHandler>().forEach {
            it.onEvent(type)
        }
    }
}
