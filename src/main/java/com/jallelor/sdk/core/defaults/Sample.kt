package com.jallelor.sdk.core.defaults

/**
 * A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it.
 * The first commit's `defaults/Sample` (pending) holds this seed; it replaces this object when it joins.
 */
object Sample {
    @JvmStatic
    fun nextValue(): Int = NonceSource.nextCpuTime()
}
