package com.jallelor.sdk.core.events

import org.json.JSONObject

/** What the engine (state2/AuthenticationFlow) sends out on its bus: an encoded payload as JSON. */
sealed class EngineEvent {
    data class JsonPayload(val json: JSONObject) : EngineEvent()
}
