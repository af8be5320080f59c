package com.jallelor.sdk.core.defaults

/**
 * Seed source of the dispatch tables that import `defaults.Generator` (timing/AtomicCounter,
 * codec3/ModeCodec): the process's CPU time, as [NonceSource] reads it.
 */
object Generator {
    @JvmStatic
    fun nextSeed(): Int = NonceSource.nextCpuTime()

    @JvmStatic
    fun nextValue(): Int = NonceSource.nextCpuTime()
}
