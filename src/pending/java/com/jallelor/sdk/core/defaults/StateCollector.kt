package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.CaptureController.FrameData
import com.fenlalin.online.nhsonline.FlowCollector2

class StateCollector(
    private val owner: CaptureController
) : FlowCollector2<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value that is not a FrameData, null included, makes this cast throw.
        owner.dispatchFrame(value as FrameData)
    }
}
