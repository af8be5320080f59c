package com.jallelor.sdk.core.defaults

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object SensorFlowCollector {
    @JvmStatic
    fun nextSeed(): Int = NonceSource.nextCpuTime()
}
