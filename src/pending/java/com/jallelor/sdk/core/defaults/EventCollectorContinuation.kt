package com.jallelor.sdk.core.defaults

import android.os.Process
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.ContinuationImpl

class EventCollectorContinuation(
    private val scope: EventCollector,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var thisRef: Any? = null
    var result: Any? = null
    var label: Int = 0

    /**
     * The result is kept so that emit can read it when re-entered with this continuation.
     */
    override fun invokeSuspend(result: Any): Any? {
        this.result = result
        // Flags the continuation as resumed before re-entering emit.
        this.label = label or Int.MIN_VALUE
        return scope.emit(null, this)
    }

    companion object {
        @JvmField
        var callCount = 0

        @JvmField
        var cachedUid = 0

        // Re-reads the process uid only once every 7156904 calls.
        @JvmStatic
        fun cachedUid(): Int {
            val cur = callCount
            // The first call refreshes the uid because the count starts at 0. After that only
            // every 7156904th call refreshes it, and the others return the cached value.
            val target = cur % 7156904
            callCount = cur + 1
            if (target == 0) cachedUid = Process.myUid()
            return cachedUid
        }
    }
}
