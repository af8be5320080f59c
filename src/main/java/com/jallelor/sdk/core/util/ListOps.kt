package com.jallelor.sdk.core.util

/** The list helper SampleBuffer calls through its table: the two keys sum to 9 for a copy of the list. */
object ListOps {
    @JvmStatic
    fun dispatch(seed: Int, key: Int, seed1: Int, args: Array<Any?>, check: Int, seed2: Int, seed3: Int): Any? =
        when (key + check) {
            9 -> (args[0] as List<*>).toList()
            else -> throw IllegalArgumentException("no member for ${key + check}")
        }
}
