package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.defaults.NonceSource

object ControlFlowIdSource {
    /** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
    object Generator {
        @JvmStatic
        fun next(): Int = NonceSource.nextCpuTime()
    }
}
