package com.jallelor.sdk.core.support

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object KeyProvider {
    @JvmStatic
    fun nextInt(): Int = NonceSource.nextCpuTime()
}
