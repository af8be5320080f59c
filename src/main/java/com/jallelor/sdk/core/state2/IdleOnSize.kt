/*
 * Moves the flow's state machine to Idle on every emitted size, ignoring the size.
 */
package com.jallelor.sdk.core.state2

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector

class IdleOnSize(private val outer: AuthenticationFlow) : FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        outer.stateMachine.transition(AuthenticationFlow.Canceler.Idle)
    }
}
