package com.jallelor.sdk.core.seed

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object SeedSource {
    @JvmStatic
    fun next(): Int = NonceSource.nextCpuTime()

    /** The names the engine (`state2/AuthenticationFlow`) calls it by. */
    @JvmStatic
    fun seed(): Int = NonceSource.nextCpuTime()

    @JvmStatic
    fun nextNumber(): Int = NonceSource.nextCpuTime()
}
