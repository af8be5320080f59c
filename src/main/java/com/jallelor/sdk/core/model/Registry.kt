package com.jallelor.sdk.core.model

import com.jallelor.sdk.core.animation2.RegistryHolder

/** The table the engine's shutdown (state2/AuthenticationFlow) clears the process-wide registry through. */
object Registry {
    /** Its keys sum to 8: clears animation2/RegistryHolder's registry. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(key: Int, seed: Int, seed1: Int, check: Int, seed2: Int, seed3: Int, args: Array<Any?>): Any? =
        when (key + check) {
            8 -> RegistryHolder.clearRegistry()
            else -> throw IllegalArgumentException("no member for ${key + check}")
        }
}
