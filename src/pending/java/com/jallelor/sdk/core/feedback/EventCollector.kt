package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.events.SessionEvent
import kotlinx.coroutines.flow.FlowCollector

class EventCollector(
    private val owner: FlowController
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value that is not a SessionEvent, including null, fails this cast and ends
        // collection.
        val event = value as SessionEvent
        val mux = FlowController.mutexOf(owner)
        mux.lock(null)
        try {
            FlowController.listenerOf(owner)?.onEvent(event)
        } finally {
            mux.unlock(null)
        }
    }
}
