/*
 * Handles a Failed event while the flow is in Closing. The machine moves to Paused and emits a
 * Failed action, like the cancel path does.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal class IntTransition(
    private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closing>
) : (AuthenticationFlow.State.Closing, AuthenticationFlow.Canceler.Failed) -> StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
    override fun invoke(
        closing: AuthenticationFlow.State.Closing,
        failed: AuthenticationFlow.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
        // The event's exception goes into the action unchanged, so the action's handler sees the
        // original error.
        return with(machine) { closing.transitionTo(AuthenticationFlow.State.Paused,
            AuthenticationFlow.Action.Failed(failed.exception)) }
    }
}
