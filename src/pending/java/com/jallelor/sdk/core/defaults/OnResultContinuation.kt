/*
 * Holds the spilled locals, result and label of a suspended onResult call, and re-enters onResult
 * when resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class OnResultContinuation(private val processor: FloatController, completion: Continuation<Any?>?): ContinuationImpl(completion) {
    @JvmField
    var spillFirst: Any? = null
    @JvmField
    var spillSecond: Any? = null
    @JvmField
    var resultValue: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the raw result, which is either the value or its failure wrapper, for onResult to
        // read.
        resultValue = result.value
        // Sets the sign bit so onResult knows it is being resumed
        label = label or Int.MIN_VALUE
        return processor.onResult(null, this)
    }
}
