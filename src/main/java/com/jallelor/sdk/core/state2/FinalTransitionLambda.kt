/*
 * From Closed, a DoubleToken canceler produces a self-transition: the state stays Closed and the
 * side effect is a Reading built from the token's value. invoke forwards to finalTransition so the
 * instance works as a two-argument transition function.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal class FinalTransitionLambda(
    private val builder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closed>,
) : Function2<AuthenticationFlow.State.Closed, AuthenticationFlow.Canceler.DoubleToken, StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {
    override fun invoke(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.DoubleToken,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        return finalTransition(state, cancelInput)
    }

    fun finalTransition(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.DoubleToken,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        // Unlike EntryTransitionLambda and ToStateLambda, no state change happens here, and only
        // the emitted action depends on the input.
        return with(builder) { state.dontTransition(AuthenticationFlow.Action.Reading(cancelInput.value)) }
    }
}
