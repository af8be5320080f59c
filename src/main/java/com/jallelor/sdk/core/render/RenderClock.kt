package com.jallelor.sdk.core.render

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object RenderClock {
    @JvmStatic
    fun nextSeed(): Int = NonceSource.nextCpuTime()
}
