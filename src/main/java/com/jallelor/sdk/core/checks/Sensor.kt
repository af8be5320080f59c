package com.jallelor.sdk.core.checks

import com.jallelor.sdk.core.source.ConnectionEvent

/**
 * A telemetry check: it writes its reading into a payload ([onMessage]) and may follow the
 * connection's events ([onEvent]; most checks don't). broadcast/EventBroadcaster calls both.
 */
interface Sensor<T> {
    fun onMessage(message: T)

    fun onEvent(eventType: ConnectionEvent) {}
}
