package com.jallelor.sdk.core.state

/** The value a stats stream holds before its first sample: no samples. */
object StateSource {
    @JvmStatic
    fun initialState(): Any? = emptyList<Any>()
}
