package com.jallelor.sdk.core.state

/** What the engine (state2/AuthenticationFlow) is to its owner: started and cancelled from outside. */
interface Identifiable {
    fun start()

    fun cancel()
}
