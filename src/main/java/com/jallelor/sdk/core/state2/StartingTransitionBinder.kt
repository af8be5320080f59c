/*
 * Attaches three event handlers to the definition of the Starting state, and each handler gets the
 * same builder. Idle leads to Idle with LongToken. Canceled leads to Paused with Canceled2. Failed
 * leads to Paused with ExceptionError. No other Canceler type gets a transition from Starting
 * here.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as ValueProvider
import com.tinder.StateMachine

// Registers the transitions leaving the Starting state.
internal object StartingTransitionBinder :
    Function1<StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State.Starting>, Unit> {
    override fun invoke(p1: StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State.Starting>) = bindEvents(p1)

    fun bindEvents(builder: StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State.Starting>) {
        val matchers = StateMachine.Matcher
        with(builder) {
            // Matcher.any matches on the event's class alone, so every Idle instance reaches this
            // handler whatever its contents. The same holds for the next two lines.
            on(matchers.any(ValueProvider.Canceler.Idle::class.java), IdleEventTransition(builder))
            on(matchers.any(ValueProvider.Canceler.Canceled::class.java), CanceledEventTransition(builder))
            on(matchers.any(ValueProvider.Canceler.Failed::class.java), FailedEventTransition(builder))
        }
    }
}
