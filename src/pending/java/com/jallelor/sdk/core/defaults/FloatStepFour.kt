package com.jallelor.sdk.core.defaults

object FloatStepFour {
    var callCounter = 0
    var cachedFreeMemory = 0

    /** Returns the cached free memory, refreshing it once every 9440502 calls. */
    @JvmStatic
    fun sampleFreeMemory(): Int {
        val counter = callCounter
        callCounter = counter + 1
        // Counter 0 passes this check, so the first call always reads freeMemory().
        if (counter % 9440502 == 0) {
            cachedFreeMemory = Runtime.getRuntime().freeMemory().toInt()
        }
        return cachedFreeMemory
    }

    suspend fun run(owner: CaptureFlowPresenter): Any? = owner.suspendDo()
}
