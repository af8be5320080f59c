/*
 * Handlers map a ConnectionEvent to a typed result, or observe it without returning one.
 */
package com.jallelor.sdk.core.event

import com.jallelor.sdk.core.source.ConnectionEvent

interface EventHandler<T> {
    fun handle(event: ConnectionEvent): T

    fun onEvent(eventType: ConnectionEvent)
}
