package com.jallelor.sdk.core.defaults

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object ValueProvider {
    @JvmStatic
    fun nextValue(): Int = NonceSource.nextCpuTime()

    @JvmStatic
    fun nextRandomSeed(): Int = NonceSource.nextCpuTime()
}
