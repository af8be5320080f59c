package com.jallelor.sdk.core.defaults

/**
 * Seed source of the dispatch tables that import `defaults.Generator` (codec3/ModeCodec):
 * the process's CPU time, as [NonceSource] keeps it.
 */
object Generator {
    @JvmStatic
    fun nextValue(): Int = NonceSource.nextCpuTime()
}
