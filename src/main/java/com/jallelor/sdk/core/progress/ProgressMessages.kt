package com.jallelor.sdk.core.progress

/** The text the engine (state2/AuthenticationFlow) sends with a progress update. */
class ProgressMessages private constructor() {
    companion object {
        @JvmField
        val INSTANCE = ProgressMessages()

        /**
         * Its keys sum to 1: the text for `args` = context, stage, progress, hint: the hint's text,
         * else the stage's; null when neither is given.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(seed: Int, key: Int, seed1: Int, seed2: Int, seed3: Int, args: Array<Any?>, check: Int): Any? =
            when (key + check) {
                1 -> (args[3] ?: args[1])?.toString()
                else -> throw IllegalArgumentException("no member for ${key + check}")
            }
    }
}
