package com.jallelor.sdk.core.progress

/** A session's progress as the engine's bus holds it (state2/AuthenticationFlow reads its parts through [dispatch]). */
class ProgressState(val stage: ProgressStage?, val hint: ProgressHint?) {
    companion object {
        /** Its keys sum to 5 for the [stage], 14 for the [hint], of the state in `args[0]`. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(seed: Int, seed1: Int, seed2: Int, key: Int, seed3: Int, check: Int, args: Array<Any?>): Any? {
            val state = args[0] as ProgressState
            return when (key + check) {
                5 -> state.stage
                14 -> state.hint
                else -> throw IllegalArgumentException("no member for ${key + check}")
            }
        }
    }
}
