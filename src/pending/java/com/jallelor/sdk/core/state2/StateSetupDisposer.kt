package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

/**
 * Same builder type as StateSetup, which this leaves untouched.
 */
internal object StateSetupDisposer : (StateMachine.b.a) -> Unit {
    // Registers no transitions for this state.
    override fun invoke(outer: StateMachine.b.a) {    }

}
