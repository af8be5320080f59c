package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.util.StateFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.tinder.StateMachine

/**
 * Only valid transitions (StateMachine.Transition.Valid) are acted on; the cast below throws
 * ClassCastException if sideEffect is something other than an Action.
 */
internal class EventTransitionLambda(
    private val state: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>,
    private val host: AuthenticationFlow,
    private val scope: CoroutineScope,
) : Function1<StateMachine.Transition<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>, Unit> {
    override fun invoke(transition: StateMachine.Transition<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>): Unit {
        executeTransition(transition)
    }

    fun executeTransition(it: StateMachine.Transition<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>): Unit {
        if (it !is StateMachine.Transition.Valid) return
        val act = it.sideEffect as AuthenticationFlow.Action
        // The returned text is not used
        StateFormatter.format(state)
        scope.launch {
            host.performAction(act)
        }
    }
}
