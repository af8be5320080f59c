package com.jallelor.sdk.core.defaults


/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object ShortHelper {
    @JvmStatic
    fun sampleFreeMemory(): Int = NonceSource.nextCpuTime()
}
