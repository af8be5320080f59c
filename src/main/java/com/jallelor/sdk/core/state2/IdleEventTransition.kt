/*
 * Handles an Idle event that arrives while the flow is in the Starting state. The flow moves to
 * the Idle state and emits the LongToken action. Like its sibling handlers, it is a two-argument
 * function built around the builder for the Starting state.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as ValueProvider
import com.tinder.StateMachine

internal class IdleEventTransition(private val builder: StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State.Starting>)
    : Function2<ValueProvider.State.Starting, ValueProvider.Canceler.Idle, StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action>> {

    override fun invoke(
        t: ValueProvider.State.Starting,
        u: ValueProvider.Canceler.Idle
    ): StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action> = idleTransition(t, u)

    /**
     * Neither the target state nor the action depends on u, so every Idle event leads to the same
     * transition.
     */
    fun idleTransition(t: ValueProvider.State.Starting, u: ValueProvider.Canceler.Idle): StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action> =
        with(builder) { t.transitionTo(ValueProvider.State.Idle, ValueProvider.Action.LongToken) }
}
