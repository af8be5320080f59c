package com.jallelor.sdk.core.capture

/** The verdict on a capture's frames: [passed], else the keys of the failure's [reasons] (state2/AuthenticationFlow.submitFrames). */
class CaptureResult(val passed: Boolean, val reasons: List<String>) {
    companion object {
        /** Its keys sum to 1 for [passed], 0 for [reasons], of the result in `args[0]`. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(seed: Int, key: Int, args: Array<Any?>, seed1: Int, check: Int, seed2: Int, seed3: Int): Any? {
            val result = args[0] as CaptureResult
            return when (key + check) {
                1 -> result.passed
                0 -> result.reasons
                else -> throw IllegalArgumentException("no member for ${key + check}")
            }
        }
    }
}
