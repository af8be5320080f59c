package com.jallelor.sdk.core.switch_

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object AppComponents {
    @JvmStatic
    fun nextUptime(): Int = NonceSource.nextCpuTime()
}
