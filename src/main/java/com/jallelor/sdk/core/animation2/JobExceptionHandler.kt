/*
 * A coroutine-context exception handler that forwards each uncaught failure to its owning
 * CoroutineJobHolder, which logs it, notifies the subclass and then stops the holder.
 */
package com.jallelor.sdk.core.animation2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class JobExceptionHandler(key: CoroutineExceptionHandler.Key, private val owner: CoroutineJobHolder) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(coroutineContext: CoroutineContext, throwable: Throwable) = owner.handleCoroutineException(coroutineContext, throwable)
}
