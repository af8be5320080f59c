package com.jallelor.sdk.core.metrics

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object IntSource {
    @JvmStatic
    fun nextInt(): Int = NonceSource.nextCpuTime()
}
