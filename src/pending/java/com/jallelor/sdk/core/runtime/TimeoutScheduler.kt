/*
 * Runs a callback once after a fixed delay. start replaces any pending timer with a new Timer
 * holding a TimeoutTask, which hands the callback to this scheduler's executor, and stop cancels
 * the timer; both take the same lock.
 */
package com.jallelor.sdk.core.runtime

import com.jallelor.sdk.core.animation2.AnimationThreads
import java.util.Timer
import java.util.concurrent.ExecutorService

internal class TimeoutScheduler(
    private val timeoutMillis: Long,
    private val timerFactory: TimerFactory = DefaultTimerFactory(),
    executorFactory: ExecutorFactory = DefaultExecutorFactory()) : Scheduler {

    class DefaultTimerFactory : TimerFactory {
        override fun createTimer(): Timer = Timer()
    }

    class DefaultExecutorFactory : ExecutorFactory {
        override fun createExecutor(): ExecutorService = AnimationThreads.newExecutor(
            "TimeoutProcessor", AnimationThreads.Priority.MEDIUM, AnimationThreads.Policy.RUN_TASK_ONLY_IF_IDLE)
    }

    // used by TimeoutTask to run the callback off the timer thread
    internal val executor: ExecutorService = executorFactory.createExecutor()
    private val lock = Object()
    private var timer: Timer? = null

    override fun start(callback: () -> Unit) {
        synchronized(lock) {
            // Cancelling first means only the latest start can fire, and a cancelled Timer cannot
            // schedule again, so each start creates a new one.
            stop()
            timer = timerFactory.createTimer()
            timer!!.schedule(TimeoutTask(this, callback), timeoutMillis)
        }
    }

    override fun stop() {
        synchronized(lock) {
            timer?.cancel()
            timer = null
        }
    }
}
