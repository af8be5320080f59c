/*
 * Maps one session event onto a preview-session action: start, finish and debug-rect events become
 * dispatches, supplementary-frame events request a frame, and value changes are dispatched as
 * floats.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.state.GpaDebugOverlayRects
import com.jallelor.sdk.core.state.event.SessionEvent

/**
 * Per-event gateway that translates a [SessionEvent] into the
 * corresponding [PreviewSession] call.
 */
internal class EventHandler(
    private val event: SessionEvent,
    private val session: PreviewSession,
) {
    suspend fun invoke() {
        // Event kinds not listed fall to the empty else branch and are dropped, and a ValueChanged
        // whose value() is null dispatches nothing.
        when (event) {
            is SessionEvent.Started -> session.dispatch(Dispatch.Preview.Started)
            is SessionEvent.SupplementaryFrame -> session.requestFrame(PreviewSession.FrameType.GPA_SUPPLEMENTARY_FRAME)
            is SessionEvent.Finished -> session.finish()
            is SessionEvent.ValueChanged -> event.value()
                ?.let { t -> session.dispatch(Dispatch.Preview.Value(t.toFloat())) }
            is SessionEvent.DebugRects -> session.dispatch(
                Dispatch.Preview.DebugRects(GpaDebugOverlayRects(event.primaryRect(), event.secondaryRect()))
            )
            else -> {}
        }
    }
}
