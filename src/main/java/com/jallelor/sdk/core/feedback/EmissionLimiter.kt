package com.jallelor.sdk.core.feedback

/** Counts the face states [FlowController] hands its callback; the limit is reached at [limit]. */
internal class EmissionLimiter(private val limit: Int) {
    private var count = 0

    fun isLimitReached() = count >= limit

    fun increment() {
        count++
    }
}
