package com.jallelor.sdk.core.state2

import com.tinder.StateMachine

/**
 * A Failed event in Closing targets Paused; its exception is forwarded inside the Failed action,
 * so the failure cause stays attached to it.
 */
internal class IntTransition(
    private val machine: StateMachine.b.a
) : (AuthenticationFlow.State.Closing, AuthenticationFlow.Canceler.Failed) -> StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
    override fun invoke(
        closing: AuthenticationFlow.State.Closing,
        failed: AuthenticationFlow.Canceler.Failed
    ): StateMachine.Graph.State.TransitionTo<com.jallelor.sdk.core.state2.AuthenticationFlow.State, com.jallelor.sdk.core.state2.AuthenticationFlow.Action> {
        return machine.e(
            closing,
            AuthenticationFlow.State.Paused,
            AuthenticationFlow.Action.Failed(failed.exception)
        )
    }
}
