/*
 * Maps a Completed canceler received in the Closed state to a transition that keeps the machine in
 * Closed and emits ReportCompleted as the side effect. invoke only forwards to defaultTransition,
 * so the instance can serve wherever a two-argument transition function is expected.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal class DefaultTransitionLambda(
    private val builder: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closed>,
) : Function2<AuthenticationFlow.State.Closed, AuthenticationFlow.Canceler.Completed, StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action>> {
    override fun invoke(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.Completed,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        return defaultTransition(state, cancelInput)
    }

    fun defaultTransition(
        state: AuthenticationFlow.State.Closed,
        cancelInput: AuthenticationFlow.Canceler.Completed,
    ): StateMachine.Graph.State.TransitionTo<AuthenticationFlow.State, AuthenticationFlow.Action> {
        // with(builder) is needed because dontTransition is an extension member of the state
        // definition builder, and the canceler's contents are never read here.
        return with(builder) { state.dontTransition(AuthenticationFlow.Action.ReportCompleted) }
    }
}
