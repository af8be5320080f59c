package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

internal object StateSetup : (StateMachine.b.a) -> Unit {
    override fun invoke(outer: StateMachine.b.a) {
        // Each Canceler class is paired with the handler whose second parameter takes that same
        // class.
        outer.d(StateMachine.c.c_3.a(AuthenticationFlow.Canceler.Closed::class.java), ByteNewTransition(outer))
        outer.d(StateMachine.c.c_3.a(AuthenticationFlow.Canceler.Canceled::class.java), ByteIfTransition(outer))
        outer.d(StateMachine.c.c_3.a(AuthenticationFlow.Canceler.Failed::class.java), IntTransition(outer))
    }
}
