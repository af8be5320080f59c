package com.jallelor.sdk.core.shared.keys.source

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object KeySource {
    @JvmStatic
    fun nextInt(): Int = NonceSource.nextCpuTime()
}
