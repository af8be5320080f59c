/*
 * Handles a Failed event that arrives while the flow is in the Starting state. The flow moves to
 * Paused and wraps the event's exception in an ExceptionError action. It follows the same
 * two-argument function shape as the Canceled handler, so StartingTransitionBinder can register it
 * the same way.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as ValueProvider
import com.tinder.StateMachine

internal class FailedEventTransition(private val builder: StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State.Starting>)
    : Function2<ValueProvider.State.Starting, ValueProvider.Canceler.Failed, StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action>> {

    override fun invoke(
        t: ValueProvider.State.Starting,
        u: ValueProvider.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action> = failedTransition(t, u)

    /**
     * The with block is required because transitionTo is only reachable through the stored
     * builder. Only u.exception is taken from the event.
     */
    fun failedTransition(t: ValueProvider.State.Starting, u: ValueProvider.Canceler.Failed): StateMachine.Graph.State.TransitionTo<ValueProvider.State, ValueProvider.Action> =
        with(builder) { t.transitionTo(ValueProvider.State.Paused, ValueProvider.Action.ExceptionError(u.exception)) }
}
