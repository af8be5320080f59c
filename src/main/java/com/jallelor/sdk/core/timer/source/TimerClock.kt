package com.jallelor.sdk.core.timer.source

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object TimerClock {
    @JvmStatic
    fun nextSeed(): Int = NonceSource.nextCpuTime()
}
