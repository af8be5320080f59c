package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.state.Outcome
import com.fenlalin.online.nhsonline.FlowCollector2

class FailureCollector(private val scope: com.fenlalin.online.nhsonline.CoroutineScope, private val outer: AuthenticationFlow) : FlowCollector2<Outcome> {
    override suspend fun emit(value: Outcome) {
        RectResolver.describe(scope)
        // Any Outcome that is not Outcome.Failure throws ClassCastException here, so only failures
        // may reach this collector.
        outer.machine.transition(AuthenticationFlow.Canceler.Failed((value as Outcome.Failure).dispatch()))
    }
}
