package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.util.StateFormatter
import com.fenlalin.online.nhsonline.CoroutineScope2
import com.fenlalin.online.nhsonline.launch
import com.tinder.StateMachine

/**
 * Only transitions of type StateMachine.d.b are acted on; the cast below throws ClassCastException
 * if c() returns something other than an Action.
 */
internal class EventTransitionLambda(
    private val state: StateMachine.b,
    private val host: AuthenticationFlow,
    private val scope: CoroutineScope2,
) : Function1<StateMachine.d, Unit> {
    override fun invoke(transition: StateMachine.d): Unit {
        executeTransition(transition)
    }

    fun executeTransition(it: StateMachine.d): Unit {
        if (it !is StateMachine.d.b) return
        val act = it.c() as AuthenticationFlow.Action
        // The returned text is not used
        StateFormatter.format(state)
        host.launch(scope) {
            host.performAction(act)
        }
    }
}
