package com.jallelor.sdk.core.coroutine

import com.jallelor.sdk.core.defaults.NonceSource

/** The seed its callers' dispatch tables read: the process's CPU time, as [NonceSource] reads it. */
object BackPressFlowCollector {
    @JvmStatic
    fun nextSeed(): Int = NonceSource.nonce()
}
