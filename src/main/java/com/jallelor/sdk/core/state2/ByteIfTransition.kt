/*
 * Handles a Canceled event while the flow is in Closing. It moves the machine to Paused and emits
 * a Canceled action that carries the event's canceler, which ends at the same state as the failure
 * path.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal class ByteIfTransition(
    private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closing>
) : (AuthenticationFlow.State.Closing, AuthenticationFlow.Canceler.Canceled) -> StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
    override fun invoke(
        closing: AuthenticationFlow.State.Closing,
        canceled: AuthenticationFlow.Canceler.Canceled
    ): StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
        // transitionTo is an extension defined on the state builder, so with(machine) is needed to
        // call it.
        return with(machine) { closing.transitionTo(AuthenticationFlow.State.Paused,
            AuthenticationFlow.Action.Canceled(canceled.canceler)) }
    }
}
