/*
 * Reports whether a time window that opens on the first query after reset() is still open. The
 * window length falls from maxValue to minValue milliseconds as the level rises.
 */
package com.jallelor.sdk.core.animation2

class RangeTracker(private val minValue: Int, private val maxValue: Int) {

    companion object

    private val range = maxValue - minValue
    private var startTimeMillis: Long = 0

    // maxValue up to level 6, minValue from level 25, linear in between
    private fun valueAt(level: Double): Int =
        if (level <= 6) maxValue else if (level >= 25) minValue else (minValue + range * (1 - (level - 6) / 19)).toInt()

    fun isElapsedAt(point: Double): Boolean =
        if (minValue > 0 && maxValue >= minValue)
            if (startTimeMillis == 0L) {
                startTimeMillis = System.currentTimeMillis()
                true
            } else {
                val elapsed = System.currentTimeMillis() - startTimeMillis
                // For example, min 100, max 400 and level 15.5 give 100 + 300 × 0.5 = 250 ms.
                elapsed < valueAt(point)
            }
        else false

    fun reset() {
        startTimeMillis = 0
    }
}
