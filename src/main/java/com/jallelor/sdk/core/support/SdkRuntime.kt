package com.jallelor.sdk.core.support

/** The SDK's runtime in this process, which each engine (state2/AuthenticationFlow) initializes as it is created; no file says more than that it is initialized. */
object SdkRuntime {
    @Volatile
    var initialized = false
        private set

    fun initialize() {
        initialized = true
    }
}
