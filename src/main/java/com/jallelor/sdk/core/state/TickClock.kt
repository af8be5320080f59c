package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.defaults.NonceSource

/**
 * A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it.
 * The first commit's `state/TickClock` (pending) holds this seed; it replaces this object when it joins.
 */
object TickClock {
    @JvmStatic
    fun currentTime(): Int = NonceSource.nextCpuTime()
}
