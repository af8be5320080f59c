package com.fenlalin.online.nhsonline

/**
 * [SuspendContext] implementation that delegates to another [SuspendContext], but introduces a
 * locking mechanism to the [withLock] function. Two helper functions for the locking mechanism
 * are also included:
 * - [withLock] waits on the lock before invoking the delegate's [withLock]
 * - [lock] locks it
 * - [unlock] unlocks it
 */
public class MutexContext<T>(private val delegate: SuspendContext<T>) : SuspendContext<T> {
    private val mutex = SuspendLock()

    public override suspend fun <R> withLock(action: T.() -> R): R {
        // Waits on the mutex before the delegate is touched, so lock() and unlock() decide when
        // actions may start.
        mutex.await()
        return delegate.withLock(action)
    }

    public fun lock() {
        mutex.lock()
    }

    public fun unlock() {
        mutex.unlock()
    }
}
