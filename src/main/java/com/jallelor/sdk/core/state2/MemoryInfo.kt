package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.defaults.NonceSource

/** The seed its callers' dispatch tables read: the process's CPU time, as [NonceSource] reads it. */
object MemoryInfo {
    @JvmStatic
    fun nextValue(): Int = NonceSource.nonce()

    /** The name metrics/CounterState calls it by. */
    @JvmStatic
    fun nextSeed(): Int = nextValue()
}
