package com.jallelor.sdk.core.animation2

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GuardedCounter private constructor(
    private var count: Int,
) {
    /**
     * Starts empty, so tryAcquire returns false until release has run at least once.
     */
    constructor() : this(0)

    private val mutex = Mutex()

    /** Takes one unit if any is left; returns whether it did. */
    suspend fun tryAcquire() = mutex.withLock {
        if (count > 0) {
            --count
            true
        } else {
            false
        }
    }

    /** Suspends until a unit has been released, then takes it (FlashMonitor waits for each frame so). */
    suspend fun await() {
        while (!tryAcquire()) delay(1)
    }

    /**
     * No upper bound is kept.
     */
    suspend fun release() = mutex.withLock { ++count }
}
