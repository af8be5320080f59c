package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.CaptureEvent
import com.fenlalin.online.nhsonline.FlowCollector2

class EventCollector(
    private val owner: CaptureController
) : FlowCollector2<CaptureEvent> {

    override suspend fun emit(value: CaptureEvent) {
        // Each event kind goes to its matching dispatch method; events arriving while currentFrame
        // is null are dropped.
        when (value) {
            is CaptureEvent.FrameValue -> owner.currentFrame?.dispatch(value.frame)
            is CaptureEvent.FloatValue -> owner.currentFrame?.dispatchFloat(value.value)
            is CaptureEvent.BooleanValue -> owner.currentFrame?.dispatchBoolean(value.value)
        }
    }
}
