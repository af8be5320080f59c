package com.jallelor.sdk.core.defaults

/** The seed its callers' dispatch tables read: the process's CPU time, as [NonceSource] reads it. */
object ElapsedTimeSampler {
    @JvmStatic
    fun sampleElapsedTime(): Int = NonceSource.nonce()
}
