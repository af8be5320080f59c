package com.jallelor.sdk.core.guard

import com.jallelor.sdk.core.defaults.NonceSource

object Keys {
    /** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
    object Source {
        @JvmStatic
        fun next(): Int = NonceSource.nextCpuTime()
    }
}
