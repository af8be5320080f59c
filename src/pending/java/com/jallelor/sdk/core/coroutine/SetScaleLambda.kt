/*
 * Calls setScale with a fixed scale, while its companion keeps a call counter and a cached start
 * time as shared static state.
 */
package com.jallelor.sdk.core.coroutine

class SetScaleLambda(private val activity: VerificationActivity, private val scale: Float) {
    suspend operator fun invoke() = activity.setScale(
        scale
    )

    companion object {
        @JvmField
        var callCount: Int = 0
        @JvmField
        var cachedStart: Int = 0

        /** Returns the cached process start time, refreshed once every 5075916 calls. */
        @JvmStatic
        fun nextSeed(): Int {
            val idx = callCount++
            val period = 5075916
            // The first call has index 0 and takes this branch, so the time is read before any
            // cached value is returned.
            if (idx % period == 0) {
                cachedStart = android.os.Process.getStartElapsedRealtime().toInt()
            }
            return cachedStart
        }
    }
}
