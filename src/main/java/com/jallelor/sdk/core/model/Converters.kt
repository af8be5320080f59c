package com.jallelor.sdk.core.model

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.result.FlowResult

/**
 * The table the engine (state2/AuthenticationFlow) turns a session's end into the integration's
 * event with; it imports it also as Mapper and EventMapper (same keys, same argument order).
 */
object Converters {
    /** Its keys sum to 22: the [JalleLor.Event] for the [FlowResult] in `args[0]`. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(args: Array<Any?>, key: Int, seed: Int, seed1: Int, seed2: Int, seed3: Int, check: Int): Any? {
        require(key + check == 22) { "no member for ${key + check}" }
        return when (val result = args[0]) {
            is FlowResult.Success -> JalleLor.Event.Completed
            is FlowResult.Canceled -> JalleLor.Event.Cancelled(result.reason)
            // A failure with reasons and no exception fails with the reasons as its message.
            is FlowResult.Failure -> JalleLor.Event.Failed(
                result.error as? JalleLorException ?: JalleLorException("failed", result.error.toString())
            )
            else -> throw IllegalArgumentException("no event for $result")
        }
    }
}
