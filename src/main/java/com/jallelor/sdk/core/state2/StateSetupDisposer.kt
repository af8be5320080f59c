package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

/**
 * The definition of Paused, where cancels and failures end: the machine needs one for every state
 * it enters (StateSetup defines Closing).
 */
internal object StateSetupDisposer : (StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Paused>) -> Unit {
    // Registers no transitions for this state.
    override fun invoke(outer: StateMachine.GraphBuilder<AuthenticationFlow.State, AuthenticationFlow.Canceler, AuthenticationFlow.Action>.StateDefinitionBuilder<AuthenticationFlow.State.Paused>) {    }

}
