package com.jallelor.sdk.core.defaults

/**
 * The seed device/DeviceIds's dispatch reads, under the name it calls it by. The first commit's
 * CollectCoroutine (src/pending: a collector coroutine of the engine) holds it in its companion;
 * until it joins, the seed is the process's CPU time, as [NonceSource] reads it.
 */
object CollectCoroutine {
    @JvmStatic
    fun sampleMemory(): Int = NonceSource.nonce()
}
