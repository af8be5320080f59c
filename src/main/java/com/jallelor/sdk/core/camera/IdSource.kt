package com.jallelor.sdk.core.camera

import com.jallelor.sdk.core.defaults.NonceSource

/**
 * A seed for the dispatch tables' arithmetic (state2/AuthenticationFlow's actions and events), under
 * the names its callers use: the process's CPU time, as [NonceSource] reads it.
 */
object IdSource {
    @JvmStatic
    fun next(): Int = NonceSource.nextCpuTime()

    @JvmStatic
    fun nextId(): Int = NonceSource.nextCpuTime()

    @JvmStatic
    fun current(): Int = NonceSource.nextCpuTime()
}
