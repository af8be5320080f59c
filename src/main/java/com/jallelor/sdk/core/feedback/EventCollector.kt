package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.defaults.FrameData
import kotlinx.coroutines.flow.FlowCollector

class EventCollector(
    private val owner: FlowController
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value that is not a FrameData, including null, fails this cast and ends
        // collection.
        val event = value as FrameData
        val mux = FlowController.mutexOf(owner)
        mux.lock(null)
        try {
            FlowController.listenerOf(owner)?.onEvent(event)
        } finally {
            mux.unlock(null)
        }
    }
}
