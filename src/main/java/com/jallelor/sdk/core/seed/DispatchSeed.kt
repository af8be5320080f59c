package com.jallelor.sdk.core.seed

import com.jallelor.sdk.core.defaults.NonceSource

/** The seed crypto/WrappedPublicKey's dispatch reads: the process's CPU time, as [NonceSource] reads it. */
object DispatchSeed {
    @JvmStatic
    fun next(): Int = NonceSource.nonce()
}
