package com.jallelor.sdk.core.feedback

/**
 * The face guidance's settings that state/NativeBridge2.configure takes: [FlowController] hands at
 * most [emissionLimit] face states on, reads one every [pollInterval] ms and sets its clock flow to
 * [timeoutSeconds] × 1000; processing/ConfigFactory sizes the motion recorder's buffers from
 * [firstBuffer] (samples kept per sensor type) and [secondBuffer] (the least ms between two kept).
 */
class FeedbackConfig(
    val emissionLimit: Int,
    val timeoutSeconds: Int,
    val pollInterval: Int,
    private val samplesKept: Int,
    private val sampleSpacing: Int,
) {
    fun firstBuffer() = samplesKept

    fun secondBuffer() = sampleSpacing
}
