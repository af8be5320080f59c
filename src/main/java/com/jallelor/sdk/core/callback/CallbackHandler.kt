package com.jallelor.sdk.core.callback

import com.jallelor.sdk.api.JalleLor

/** The integration's side of the engine (state2/AuthenticationFlow's `callbackHandler`): the session's state and events. */
interface CallbackHandler {
    fun post(state: JalleLor.State)

    fun onEvent(event: JalleLor.Event)

    fun notifyOutcome(outcome: JalleLor.Outcome)
}
