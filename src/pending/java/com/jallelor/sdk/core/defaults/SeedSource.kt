/*
 * Resumes SessionController.process with the owner and this continuation, and its companion keeps
 * a shared cached uptime value. Each nextUptimeSeed call advances callCount and reloads the cache
 * from SystemClock.uptimeMillis() only when the count before incrementing is a multiple of
 * 9787475.
 */
package com.jallelor.sdk.core.defaults

import android.os.SystemClock
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.ContinuationImpl

class SeedSource(
    private val owner: SessionController,
    completion: Continuation<*>?
) : ContinuationImpl(completion) {
    var pending: Any? = null

    var cachedValue: Any? = null

    var pendingDelay: Int = 0

    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(`$result`: Any): Any? {
        this.result = `$result`
        this.label = this.label or Int.MIN_VALUE
        return SessionController.process(owner, null, 0, 0, this)
    }

    companion object {
        @JvmField
        var uptimeSeed = 0

        @JvmField
        var callCount = 0

        // Hands out the cached value and refreshes it from the uptime clock every 9787475 calls.
        @JvmStatic
        fun nextUptimeSeed(): Int {
            val currentCount = callCount
            callCount = currentCount + 1
            // Count 0 reloads, so the first call never returns the initial zero, and counts 1 to
            // 9787474 reuse that value.
            if (currentCount % 9787475 != 0) {
                return uptimeSeed
            }
            uptimeSeed = SystemClock.uptimeMillis().toInt()
            return uptimeSeed
        }

        // The name the dispatch tables' callers give the cached uptime.
        @JvmStatic
        fun seed(): Int = nextUptimeSeed()
    }
}
