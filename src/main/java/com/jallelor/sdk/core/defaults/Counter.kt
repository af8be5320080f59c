package com.jallelor.sdk.core.defaults

/** Seed source of the dispatch tables that call `defaults.Counter.nextClockTick` (ExtendsHelper): the process's CPU time, as [NonceSource] reads it. */
object Counter {
    @JvmStatic
    fun nextClockTick(): Int = NonceSource.nextCpuTime()
}
