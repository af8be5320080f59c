package com.jallelor.sdk.core.support

/** The SDK's runtime in this process, which each engine (state2/AuthenticationFlow) initializes as it is created; no file says what that sets up, and nothing here needs it. */
object SdkRuntime {
    fun initialize() = Unit
}
