/*
 * Called with the definition builder of the Inactive state, this object binds Sample and EventData
 * to two handler classes. Each handler keeps the same builder and turns its event into a GpaAction
 * side effect.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.FloatController.GpaAction
import com.jallelor.sdk.core.defaults.FloatController.GpaAction.ChallengeAction
import com.jallelor.sdk.core.defaults.FloatController.GpaAction.PayloadState
import com.jallelor.sdk.core.defaults.FloatController.GpaEvent
import com.jallelor.sdk.core.defaults.FloatController.GpaEvent.EventData
import com.jallelor.sdk.core.defaults.FloatController.GpaEvent.Sample
import com.jallelor.sdk.core.defaults.FloatController.GpaState
import com.jallelor.sdk.core.defaults.FloatController.GpaState.Inactive
import com.tinder.StateMachine

/* Registers the handlers of the Inactive state: both events keep the state
   and only emit a side effect. */
internal object TransitionRegistrar :
    Function1<StateMachine.GraphBuilder<GpaState, GpaEvent, GpaAction>.StateDefinitionBuilder<Inactive>, Unit> {
    override fun invoke(builder: StateMachine.GraphBuilder<GpaState, GpaEvent, GpaAction>.StateDefinitionBuilder<Inactive>) {
        // StateMachine.Matcher brings any() into scope, which matches an event by its class, here
        // a subclass of GpaEvent.
        with(StateMachine.Matcher) {
            builder.on(any<GpaEvent, Sample>(Sample::class.java), TransitionBuilder(builder))
            builder.on(any<GpaEvent, EventData>(EventData::class.java), ForTransitionBuilder(builder))
        }
    }

    /**
     * Keeps the builder because dontTransition can only be called with the builder as receiver;
     * the returned TransitionTo leaves the machine in the same Inactive state.
     */
    class TransitionBuilder(
        private val builder: StateMachine.GraphBuilder<GpaState, GpaEvent, GpaAction>.StateDefinitionBuilder<Inactive>
    ) : Function2<Inactive, Sample, StateMachine.Graph.State.TransitionTo<GpaState, GpaAction>> {
        /**
         * The whole Sample is wrapped in a ChallengeAction.
         */
        override fun invoke(
            ifState: Inactive, sample: Sample
        ): StateMachine.Graph.State.TransitionTo<GpaState, GpaAction> =
            with(builder) { ifState.dontTransition(ChallengeAction(sample)) }
    }

    class ForTransitionBuilder(
        private val builder: StateMachine.GraphBuilder<GpaState, GpaEvent, GpaAction>.StateDefinitionBuilder<Inactive>
    ) : Function2<Inactive, EventData, StateMachine.Graph.State.TransitionTo<GpaState, GpaAction>> {
        /**
         * Only the data field of the event goes into PayloadState, unlike the Sample handler,
         * which passes the whole event.
         */
        override fun invoke(
            ifState: Inactive, eventData: EventData
        ): StateMachine.Graph.State.TransitionTo<GpaState, GpaAction> =
            with(builder) { ifState.dontTransition(PayloadState(eventData.data)) }
    }
}
