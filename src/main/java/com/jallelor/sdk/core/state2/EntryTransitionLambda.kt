/*
 * Handles an OwnerToken canceler arriving while Closed by moving the machine to Paused, with a
 * HandleFrameData side effect that carries the token's owner. invoke simply delegates to
 * entryTransition, so the object can stand in as a two-argument transition function.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal class EntryTransitionLambda(
    private val builder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closed>,
) : Function2<AuthenticationFlow.State.Closed, AuthenticationFlow.Canceler.OwnerToken, StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {
    override fun invoke(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.OwnerToken,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        return entryTransition(state, cancelInput)
    }

    fun entryTransition(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.OwnerToken,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        // transitionTo is reachable only inside the builder's scope, and the state argument is
        // just the receiver being left, while Paused is the target.
        return with(builder) { state.transitionTo(AuthenticationFlow.State.Paused,
            AuthenticationFlow.Action.HandleFrameData(cancelInput.owner)) }
    }
}
