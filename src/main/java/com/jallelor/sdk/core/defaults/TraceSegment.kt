package com.jallelor.sdk.core.defaults

/**
 * A segment of a submitted capture's trace: the sensor readings ([FrameData]) of one window,
 * the latest reading and the count per sensor type, as `Batcher` closes it.
 */
data class TraceSegment(
    val blockId: Int,
    val startTime: Long,
    val endTime: Long,
    val buckets: Map<Int, FrameData>,
    val labels: Map<Int, Int>
) {
    /** The engine's names for it (state2/AuthenticationFlow's submission joins the summaries and reads the first and last timestamps). */
    val timestamp get() = startTime

    val summary get() = toString()
}
