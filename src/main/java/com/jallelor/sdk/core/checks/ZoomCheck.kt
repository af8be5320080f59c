package com.jallelor.sdk.core.checks

import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/** Writes the camera's zoom factor; the key is left out until the camera reports one. */
class ZoomCheck(name: String, private val zoomFactor: StateFlow<Any?>) : JsonSensor(name) {
    override fun onMessage(message: JSONObject) {
        val zoom = zoomFactor.value as? Number ?: return
        message.put(name, zoom.toDouble())
    }
}
