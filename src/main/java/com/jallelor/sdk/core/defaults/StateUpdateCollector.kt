package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.capture.CaptureHandler
import com.jallelor.sdk.core.state.FeedbackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the controller's state updates (each frame's face state) into its analyzer. The
 * controller hands it its scope and capture handler; the first commit calls no member of either.
 */
internal class StateUpdateCollector(
    private val scope: CoroutineScope,
    private val owner: JalleLorController,
    private val captureHandler: CaptureHandler,
) : FlowCollector<FeedbackState?> {
    override suspend fun emit(value: FeedbackState?) {
        owner.analyzeFrame(value)
    }
}
