/*
 * Supplies the transition that a state definition for the stopped state can register for failed
 * events, as a plain function value. The transition is built with the injected builder, whose
 * transitionTo extension is only in scope inside with(builder).
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as State2
import com.tinder.StateMachine

/** In the stopped state, a failed event moves to paused and reports the failure. */
class StoppedFailedTransition(
    private val builder: StateMachine.GraphBuilder<State2.State, State2.Canceler, State2.Action>.StateDefinitionBuilder<State2.State.Stopped>
) : (State2.State.Stopped, State2.Canceler.Failed) -> StateMachine.Graph.State.TransitionTo<State2.State, State2.Action> {

    override fun invoke(
        state: State2.State.Stopped,
        event: State2.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<State2.State, State2.Action> =
        with(builder) {
            // The failed event's exception goes into the Failed action, so the side effect carries
            // the cause, while the next state is Paused whatever the exception was.
            state.transitionTo(State2.State.Paused, State2.Action.Failed(event.exception))
        }
}
