/*
 * Builds the Closing state's part of the graph by binding each of the three event types to its
 * transition class. All three share the same builder, so their transitionTo calls start from
 * Closing.
 */
package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal object StateSetup : (StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closing>) -> Unit {
    override fun invoke(outer: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Closing>) {
        // Matcher.any matches by class, so every Closed instance reaches this handler whatever its
        // contents.
        outer.on(StateMachine.Matcher.any(AuthenticationFlow.Canceler.Closed::class.java), ByteNewTransition(outer))
        outer.on(StateMachine.Matcher.any(AuthenticationFlow.Canceler.Canceled::class.java), ByteIfTransition(outer))
        outer.on(StateMachine.Matcher.any(AuthenticationFlow.Canceler.Failed::class.java), IntTransition(outer))
    }
}
