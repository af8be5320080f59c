package com.jallelor.sdk.core.base

import com.jallelor.sdk.core.util.logTag

/**
 * The text tables the engine (state2/AuthenticationFlow) logs with; it imports this one also as
 * FlowInfo, FlowNames and SessionLabels (same keys, same argument order).
 */
object Describer {
    /** Its keys sum to 0: the tag of the object in `args[0]` (its simple name, as logTag gives). */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(seed: Int, seed1: Int, seed2: Int, args: Array<Any?>, seed3: Int, key: Int, check: Int): Any? =
        when (key + check) {
            0 -> args[0]!!.logTag()
            else -> throw IllegalArgumentException("no member for ${key + check}")
        }

    /** Its keys sum to 3: the exception in `args[0]` as its class name and message. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun describe(seed: Int, key: Int, seed1: Int, args: Array<Any?>, check: Int, seed2: Int, seed3: Int): Any? =
        when (key + check) {
            3 -> (args[0] as Throwable).let { "${it.javaClass.simpleName}: ${it.message}" }
            else -> throw IllegalArgumentException("no member for ${key + check}")
        }
}
