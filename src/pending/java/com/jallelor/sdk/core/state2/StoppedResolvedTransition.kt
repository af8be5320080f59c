/*
 * Builds the transition for a resolved event arriving while stopped, returned as a function value
 * for a state definition. The builder is held so its transitionTo extension can be reached through
 * with(builder) when the event fires.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as State2
import com.tinder.StateMachine

/** In the stopped state, a resolved event moves to paused and passes on its result. */
internal class StoppedResolvedTransition(
    private val builder: StateMachine.GraphBuilder<State2.State, State2.Canceler, State2.Action>.StateDefinitionBuilder<State2.State.Stopped>
) : (State2.State.Stopped, State2.Canceler.Resolved) -> StateMachine.Graph.State.TransitionTo<State2.State, State2.Action> {

    override fun invoke(
        state: State2.State.Stopped,
        event: State2.Canceler.Resolved
    ): StateMachine.Graph.State.TransitionTo<State2.State, State2.Action> =
        with(builder) {
            // The event's result is passed unchanged into the Resolved action, and the state
            // always becomes Paused.
            state.transitionTo(State2.State.Paused, State2.Action.Resolved(event.result))
        }
}
