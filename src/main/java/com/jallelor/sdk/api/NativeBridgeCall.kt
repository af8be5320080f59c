package com.jallelor.sdk.api

import com.jallelor.sdk.core.defaults.NonceSource

/** Seed source of the dispatch tables that import `api.NativeBridgeCall` (state/ScanFrame): the process's CPU time, as [NonceSource] reads it. */
object NativeBridgeCall {
    @JvmStatic
    fun nextValue(): Int = NonceSource.nextCpuTime()
}
