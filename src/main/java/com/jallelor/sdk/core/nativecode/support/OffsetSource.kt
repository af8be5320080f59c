package com.jallelor.sdk.core.nativecode.support

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
object OffsetSource {
    @JvmStatic
    fun offset(): Int = NonceSource.nextCpuTime()
}
