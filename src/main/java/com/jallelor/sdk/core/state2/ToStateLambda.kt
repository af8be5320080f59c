/*
 * A Canceled input received in Closed moves the machine to Paused and emits
 * AbortClaimAndReportCanceled with the input's canceler field. invoke delegates to toState so this
 * object can be supplied wherever a Function2 from state and input to a transition is expected.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal class ToStateLambda(
    private val builder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closed>,
) : Function2<AuthenticationFlow.State.Closed, AuthenticationFlow.Canceler.Canceled, StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {
    override fun invoke(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.Canceled,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        return toState(state, cancelInput)
    }

    fun toState(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.Canceled,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        // The builder scope supplies transitionTo, and the current state value serves only as the
        // receiver, so its contents do not affect the target.
        return with(builder) { state.transitionTo(AuthenticationFlow.State.Paused,
            AuthenticationFlow.Action.AbortClaimAndReportCanceled(cancelInput.canceler)) }
    }
}
