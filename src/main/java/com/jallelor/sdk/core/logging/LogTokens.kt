package com.jallelor.sdk.core.logging

import com.jallelor.sdk.core.defaults.NonceSource

/** A seed for the logger's dispatch table: the process's CPU time, as [NonceSource] reads it. */
object LogTokens {
    @JvmStatic
    fun next(): Int = NonceSource.nextCpuTime()
}
