/*
 * Handles a Canceled event that arrives while the flow is in the Starting state. The flow moves to
 * Paused and carries the event's canceler in a Canceled2 action. The class is a two-argument
 * function, so it can be passed directly to the builder's on registration.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as ValueProvider
import com.tinder.StateMachine

internal class CanceledEventTransition(private val builder: StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State.Starting>)
    : Function2<ValueProvider.State.Starting, ValueProvider.Canceler.Canceled, StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action>> {

    override fun invoke(
        t: ValueProvider.State.Starting,
        u: ValueProvider.Canceler.Canceled
    ): StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action> = canceledTransition(t, u)

    /**
     * The with block brings the builder's transitionTo extension into scope, with t as its
     * receiver. u supplies only its canceler value.
     */
    fun canceledTransition(t: ValueProvider.State.Starting, u: ValueProvider.Canceler.Canceled) : StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action> =
        with(builder) { t.transitionTo(ValueProvider.State.Paused, ValueProvider.Action.Canceled2(u.canceler)) }
}
