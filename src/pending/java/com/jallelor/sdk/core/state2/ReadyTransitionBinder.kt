/*
 * Attaches Ready, Canceled and Failed handlers through a builder typed on the base State rather
 * than a specific subtype. This binder can therefore be applied to any state definition whose type
 * is the general State. Each handler class receives that same builder.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.state2.AuthenticationFlow as ValueProvider
import com.tinder.StateMachine

// Registers the transitions for the Ready, Canceled and Failed events.
internal object ReadyTransitionBinder :
    Function1<StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State>, Unit> {
    override fun invoke(p1: StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State>) = bindEvents(p1)

    /**
     * The builder is passed into every handler, so each handler can call transitionTo within that
     * builder's scope. Each on call registers one matcher for one event class.
     */
    fun bindEvents(builder: StateMachine.GraphBuilder<ValueProvider.State, ValueProvider.Canceler, ValueProvider.Action>.StateDefinitionBuilder<ValueProvider.State>) {
        val matchers = StateMachine.Matcher
        with(builder) {
            on(matchers.any(ValueProvider.Canceler.Ready::class.java), TransitionBuilderReady(builder))
            on(matchers.any(ValueProvider.Canceler.Canceled::class.java), TransitionBuilderCanceled(builder))
            on(matchers.any(ValueProvider.Canceler.Failed::class.java), TransitionBuilderFailed(builder))
        }
    }
}
