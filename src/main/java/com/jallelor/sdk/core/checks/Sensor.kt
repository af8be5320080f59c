package com.jallelor.sdk.core.checks

import com.jallelor.sdk.core.source.ConnectionEvent

/** A telemetry sensor: told of the connection's stages, writes its reading into a message. */
interface Sensor<T> {
    fun onMessage(message: Any?)

    fun onEvent(eventType: ConnectionEvent)
}
