package com.jallelor.sdk.core.options

import com.jallelor.sdk.core.model.Settings

/** The session's options on the engine's bus (state2/AuthenticationFlow reads its [settings] through [dispatch]). */
class Options(val settings: Settings?) {
    companion object {
        /** Its keys sum to 11: the settings of the options in `args[0]`. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(seed: Int, seed1: Int, seed2: Int, key: Int, seed3: Int, check: Int, args: Array<Any?>): Any? =
            when (key + check) {
                11 -> (args[0] as Options).settings
                else -> throw IllegalArgumentException("no member for ${key + check}")
            }
    }
}
