/*
 * Filters session states so that only those whose dispatched result equals the held controller
 * reach the downstream collector, and forwards non-null capture frames to a camera session's torch
 * flow.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.motion.SessionState
import com.jallelor.sdk.core.state.Feedback
import com.fenlalin.online.nhsonline.FlowCollector2

internal class SessionCollector(
    private val downstream: FlowCollector2<SessionState>,
    private val session: SessionController,
) : FlowCollector2<SessionState> {

    override suspend fun emit(value: SessionState) {
        // Only emit state updates from the current session.

        if (SessionState.dispatchState(arrayOf<Any?>(value), 4667981, Feedback.Companion.nextSeed(), Feedback.Companion.nextSeed(),
            Feedback.Companion.nextSeed(), Feedback.Companion.nextSeed(), -4667981) as JalleLor.Session == session) {

            // States that don't match are dropped without buffering or error.
            downstream.emit(value)
        }
    }
}

public suspend fun CameraSession.collectTorchFrame(flow: CaptureFrame?) {
    // Null frames are skipped, so the torch flow never receives null.
    if (flow != null) {
        torchFlow.emit(flow)
    }
}
