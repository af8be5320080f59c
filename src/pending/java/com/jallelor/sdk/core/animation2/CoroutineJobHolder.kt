package com.jallelor.sdk.core.animation2

import com.jallelor.sdk.core.result.Logger
import com.fenlalin.online.nhsonline.CoroutineContext2
import com.fenlalin.online.nhsonline.CoroutineLabel
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.JobFactory
import com.fenlalin.online.nhsonline.ThemeDefaults

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job

abstract class CoroutineJobHolder(
        parentJob: Job?,
        defaultDispatcher: CoroutineContext2 = ThemeDefaults.getPrimaryStyle()
) : CameraRunner, CoroutineScope {

    private var doStopCalled = false
    val job: Job = JobFactory.create(parentJob)
    private val coroutineExceptionHandler = JobExceptionHandler(CoroutineExceptionHandler.Key, this)

    /**
     * Including the handler routes uncaught failures in this scope to handleCoroutineException.
     */
    override val coroutineContext: CoroutineContext =
        job + defaultDispatcher + CoroutineLabel(nameOf(this)) + coroutineExceptionHandler

    init {
        nameOf(this)
        // Reports holders whose job completed without stop() having been called
        job.invokeOnCompletion {
            if (!doStopCalled) {
                Logger.log(nameOf(this), "stop() was not called on " + nameOf(this))
            }
        }
    }

    abstract fun doStop()

    abstract fun handleCoroutineException(throwable: Throwable)

    final override fun stop() {
        // Once the job is cancelled, doStop() never runs again; a job cancelled elsewhere skips it
        // entirely.
        if (job.isCancelled) {
            return
        }
        nameOf(this)
        // Set before doStop() and cancel() so the completion callback does not report this holder
        // as unstopped.
        doStopCalled = true
        doStop()
        job.cancel()
    }

    fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        Logger.log(nameOf(this), "Handle coroutine ($coroutineContext) exception $throwable")
        handleCoroutineException(throwable)
        // A failure stops the holder, cancelling every coroutine in this scope.
        stop()
    }
}
