package com.jallelor.sdk.core.vendor

import com.jallelor.sdk.core.defaults.NonceSource

/** The seed its callers' dispatch tables read: the process's CPU time, as [NonceSource] reads it. */
object TickSource {
    @JvmStatic
    fun tick(): Int = NonceSource.nonce()
}
