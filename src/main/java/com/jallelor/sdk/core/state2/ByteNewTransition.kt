/*
 * Handles a Closed event while the flow is in Closing. It sends the machine back to Running and
 * emits a ByteToken action, and nothing from the event is read.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal class ByteNewTransition(
    private val machine: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closing>
) : (AuthenticationFlow.State.Closing, AuthenticationFlow.Canceler.Closed) -> StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
    override fun invoke(
        closing: AuthenticationFlow.State.Closing,
        closed: AuthenticationFlow.Canceler.Closed
    ): StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
        // The builder passed in by StateSetup provides transitionTo. The returned value only
        // describes the move, and the state machine applies it.
        return with(machine) { closing.transitionTo(AuthenticationFlow.State.Running,
            AuthenticationFlow.Action.ByteToken) }
    }
}
