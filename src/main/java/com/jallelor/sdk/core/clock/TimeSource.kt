package com.jallelor.sdk.core.clock

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object TimeSource {
    @JvmStatic
    fun currentTimeMillis(): Int = NonceSource.nextCpuTime()
}
