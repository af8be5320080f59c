package com.jallelor.sdk.core.defaults

import android.os.SystemClock

object FloatStepFive {
    var callCounter = 0
    var cachedElapsedTime = 0

    /** Returns the cached elapsed realtime, refreshing it once every 9856873 calls. */
    @JvmStatic
    fun sampleElapsedTime(): Int {
        val counter = callCounter
        callCounter = counter + 1
        // Counter 0 passes, so the first call always reads the clock.
        if (counter % 9856873 == 0) {
            // toInt() keeps the low 32 bits, so this turns negative after about 24.8 days.
            cachedElapsedTime = SystemClock.elapsedRealtime().toInt()
        }
        return cachedElapsedTime
    }

    // The arguments are only placeholders; the resumed call reads its state from the continuation.
    suspend fun run(owner: CaptureFlowPresenter): Any? = owner.dispatch(0L, false)
}
