package com.jallelor.sdk.core.timing

/** The statistics of a capture's hold phase, as telemetry/HoldStatsMetric reports them. */
data class ErrorEvent(
    val framesCaptured: Int,
    val bestFrame: Int,
    val maxQueueSize: Int,
    val finalQueueSize: Int,
    val blurScoreFirstFrame: Double,
    val blurScoreBestFrame: Double,
)
