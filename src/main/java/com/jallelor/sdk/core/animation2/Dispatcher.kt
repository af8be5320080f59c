package com.jallelor.sdk.core.animation2

/** The table the engine's `Canceler.Completed.toString` describes its result with (state2/AuthenticationFlow). */
object Dispatcher {
    /** Its keys sum to 0: the text of the result in `args[0]`. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun describe(seed: Int, key: Int, seed1: Int, args: Array<Any?>, seed2: Int, check: Int, seed3: Int): Any? =
        when (key + check) {
            0 -> args[0].toString()
            else -> throw IllegalArgumentException("no member for ${key + check}")
        }
}
