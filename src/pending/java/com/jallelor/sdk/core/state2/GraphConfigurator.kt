/*
 * Registers handlers for six Canceler event types on one state definition, one handler object per
 * event class. Each handler is built with the same builder it is registered on, and the object
 * itself can be passed anywhere a state-definition configuration function is expected.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as State2
import com.tinder.StateMachine

/**
 * Registers the event handlers of one state definition, each handler
 * building its transition through the given builder.
 */
internal object GraphConfigurator :
    (StateMachine.GraphBuilder<State2.State, State2.Canceler, State2.Action>.StateDefinitionBuilder<State2.State>) -> Unit {

    /**
     * Registration happens eagerly on each call, so calling this twice on one builder registers
     * every handler a second time.
     */
    override fun invoke(
        builder: StateMachine.GraphBuilder<State2.State, State2.Canceler, State2.Action>.StateDefinitionBuilder<State2.State>
    ) {
        // Matcher.any matches on the event's class alone, so every Requested instance reaches this
        // handler whatever its contents.
        builder.on(StateMachine.Matcher.any(State2.Canceler.Requested::class.java), RequestedHandler(builder))
        builder.on(StateMachine.Matcher.any(State2.Canceler.Cancelled::class.java), CancelledHandler(builder))
        builder.on(StateMachine.Matcher.any(State2.Canceler.Closed::class.java), ClosedHandler(builder))
        builder.on(StateMachine.Matcher.any(State2.Canceler.Resolved::class.java), ResolvedHandler(builder))
        builder.on(StateMachine.Matcher.any(State2.Canceler.Failed::class.java), FailedHandler(builder))
        // Waiting events get no handler from this configurator.
        builder.on(StateMachine.Matcher.any(State2.Canceler.TimedOut::class.java), TimedOutHandler(builder))
    }
}
