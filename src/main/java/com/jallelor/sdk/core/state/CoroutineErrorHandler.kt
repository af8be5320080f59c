package com.jallelor.sdk.core.state

/** A part that handles the failures of its own coroutines (defaults/HingeAngleMonitor). */
interface CoroutineErrorHandler {
    fun handleCoroutineException(exception: Throwable)
}
