/*
 * Base for coroutine-driven runners whose scope is bound to one Job, created as a child of the
 * given parent job. Uncaught coroutine failures reach JobExceptionHandler, which calls back into
 * handleCoroutineException so the subclass can react before the holder stops itself. stop()
 * records that a stop was requested, runs the subclass doStop(), then cancels the job, and a
 * completion hook logs when the job ended without stop().
 */
package com.jallelor.sdk.core.animation2

import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.util.logTag
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job

abstract class CoroutineJobHolder(
        parentJob: Job?,
        defaultDispatcher: CoroutineContext = Dispatchers.Default
) : CameraRunner, CoroutineScope {

    private var doStopCalled = false
    val job: Job = Job(parentJob)
    private val coroutineExceptionHandler = JobExceptionHandler(CoroutineExceptionHandler.Key, this)

    override val coroutineContext: CoroutineContext =
        job + defaultDispatcher + CoroutineName(logTag()) + coroutineExceptionHandler

    init {
        logTag()
        // Reports holders whose job completed without stop() having been called
        job.invokeOnCompletion {
            if (!doStopCalled) {
                Logger.debug(logTag(), "stop() was not called on " + logTag())
            }
        }
    }

    abstract fun doStop()

    abstract fun handleCoroutineException(throwable: Throwable)

    final override fun stop() {
        // Returns early once the job is cancelled, including by its parent, so doStop() is skipped
        // in that case.
        if (job.isCancelled) {
            return
        }
        logTag()
        doStopCalled = true
        doStop()
        job.cancel()
    }

    fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        Logger.debug(logTag(), "Handle coroutine ($coroutineContext) exception $throwable")
        handleCoroutineException(throwable)
        // Stopping after the subclass hook cancels the whole job, which also ends every child
        // coroutine in this scope.
        stop()
    }
}
