package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.NetworkException
import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.state.SessionEvent
import com.fenlalin.online.nhsonline.FlowCollector2

class StateEmitter(private val scope: com.fenlalin.online.nhsonline.CoroutineScope, private val outer: AuthenticationFlow) :
    FlowCollector2<SessionEvent> {
        override suspend fun emit(value: SessionEvent) {
        RectResolver.describe(scope)
        // FinishEvent carries no error of its own, so it becomes a NetworkException failure;
        // unlisted events map to null.
        val item = when (value) {
            is SessionEvent.ProgressEvent -> AuthenticationFlow.Canceler.DoubleToken(value.dispatch().toDouble())
            is SessionEvent.ByteEvent -> AuthenticationFlow.Canceler.Loading
            is SessionEvent.FrameEvent -> AuthenticationFlow.Canceler.OwnerToken(value.dispatch())
            is SessionEvent.ResultEvent -> AuthenticationFlow.Canceler.Ready(value.bytes())
            is SessionEvent.CancelEvent -> AuthenticationFlow.Canceler.Closed
            is SessionEvent.ResetEvent -> AuthenticationFlow.Canceler.Cancelled
            is SessionEvent.ErrorEvent -> AuthenticationFlow.Canceler.Failed(value.dispatch())
            is SessionEvent.SwitchEvent -> AuthenticationFlow.Canceler.Completed
            is SessionEvent.FinishEvent -> AuthenticationFlow.Canceler.Failed(
                NetworkException(outer.context, "Claim timeout, socket disconnected")
            )
            else -> null
        }
        // A null means the event has no matching state, so the machine stays where it is.
        if (item != null) {
            outer.machine.transition(item)
        }
    }
}
