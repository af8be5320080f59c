/*
 * Forwards each collected Event to the preview session as a stop request, copying its time, code
 * and message into Dispatch.StopEvent.Stop.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.state.events.Event
import kotlinx.coroutines.flow.FlowCollector

class EventForwarder(private val owner: PreviewSession) : FlowCollector<Event> {

    override suspend fun emit(value: Event) {
        owner.sendStop(
            Dispatch.StopEvent.Stop(
                value.time,
                value.code,
                value.message
            )
        )
    }
}
