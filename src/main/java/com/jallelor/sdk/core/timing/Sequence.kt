package com.jallelor.sdk.core.timing

/**
 * A rate of the session's stats (e.g. the face detector's successes over its attempts),
 * unavailable until an attempt is counted; checks/FloatCheck reads it.
 */
class Sequence {
    @Volatile
    private var attempts = 0

    @Volatile
    private var successes = 0

    fun isAvailable(): Boolean = attempts > 0

    fun next(): Float = successes.toFloat() / attempts
}
