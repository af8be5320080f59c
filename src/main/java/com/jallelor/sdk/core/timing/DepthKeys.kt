package com.jallelor.sdk.core.timing

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object DepthKeys {
    @JvmStatic
    fun key(): Int = NonceSource.nextCpuTime()
}
