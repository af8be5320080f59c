package com.jallelor.sdk.core.control.buffer

import com.jallelor.sdk.core.defaults.NonceSource

/** The seed its callers' dispatch tables read: the process's CPU time, as [NonceSource] reads it. */
object CycleCounter {
    @JvmStatic
    fun next(): Int = NonceSource.nonce()
}
