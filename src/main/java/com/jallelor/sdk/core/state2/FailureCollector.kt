/*
 * Turns each emitted outcome into a Failed transition on the authentication flow's state machine;
 * emitting anything but Outcome.Failure throws ClassCastException at the cast.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.support.LogTags
import com.jallelor.sdk.core.state.Outcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class FailureCollector(private val scope: CoroutineScope, private val outer: AuthenticationFlow) : FlowCollector<Outcome> {
    override suspend fun emit(value: Outcome) {
        LogTags.of(scope)
        outer.stateMachine.transition(AuthenticationFlow.Canceler.Failed((value as Outcome.Failure).error))
    }
}
