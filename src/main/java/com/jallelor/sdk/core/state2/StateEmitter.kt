/*
 * Translates session events into transitions on the authentication flow's state machine, with at
 * most one transition per event and none for unrecognised ones.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.NetworkException
import com.jallelor.sdk.core.support.LogTags
import com.jallelor.sdk.core.state.SessionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class StateEmitter(private val scope: CoroutineScope, private val outer: AuthenticationFlow) :
    FlowCollector<SessionEvent> {
        override suspend fun emit(value: SessionEvent) {
        LogTags.of(scope)
        // Each known event maps to one Canceler value that carries its payload: progress is
        // widened to Double, and a FinishEvent becomes a NetworkException built from the flow's
        // context.
        val item = when (value) {
            is SessionEvent.ProgressEvent -> AuthenticationFlow.Canceler.DoubleToken(value.progress.toDouble())
            is SessionEvent.ByteEvent -> AuthenticationFlow.Canceler.Loading
            is SessionEvent.FrameEvent -> AuthenticationFlow.Canceler.OwnerToken(value.frame)
            is SessionEvent.ResultEvent -> AuthenticationFlow.Canceler.Ready(value.request)
            is SessionEvent.CancelEvent -> AuthenticationFlow.Canceler.Closed
            is SessionEvent.ResetEvent -> AuthenticationFlow.Canceler.Cancelled
            is SessionEvent.ErrorEvent -> AuthenticationFlow.Canceler.Failed(value.error)
            // The server's pass: the engine's success, with no frame kept.
            is SessionEvent.SwitchEvent -> AuthenticationFlow.Canceler.Completed(JalleLorState.Processing(FrameResult(null)))
            is SessionEvent.FinishEvent -> AuthenticationFlow.Canceler.Failed(
                NetworkException(outer.context, "Claim timeout, socket disconnected")
            )
            else -> null
        }
        // Event types without a branch fall to else and yield null, so they leave the state
        // machine where it is.
        if (item != null) {
            outer.stateMachine.transition(item)
        }
    }
}
