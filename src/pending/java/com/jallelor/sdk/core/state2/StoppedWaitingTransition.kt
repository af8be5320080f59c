/*
 * Builds the transition for a waiting event arriving while stopped, returned as a function value
 * for a state definition. The held builder supplies transitionTo, which is reachable only inside
 * with(builder).
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as State2
import com.tinder.StateMachine

/** In the stopped state, a waiting event moves to closing and cancels. */
internal class StoppedWaitingTransition(
    private val builder: StateMachine.GraphBuilder<State2.State, State2.Canceler, State2.Action>.StateDefinitionBuilder<State2.State.Stopped>
) : (State2.State.Stopped, State2.Canceler.Waiting) -> StateMachine.Graph.State.TransitionTo<State2.State, State2.Action> {

    override fun invoke(
        state: State2.State.Stopped,
        event: State2.Canceler.Waiting
    ): StateMachine.Graph.State.TransitionTo<State2.State, State2.Action> =
        with(builder) {
            // No field of the event is read, so every Waiting event leads to Closing with the
            // Canceled action.
            state.transitionTo(State2.State.Closing, State2.Action.Canceled)
        }
}
