package com.jallelor.sdk.core.feedback

/** The guidance states kept during a capture (feedback/SampleBuffer). */
interface SampleStore {
    fun addSample(sample: Feedback.MotionSample)

    fun getSamples(): List<Feedback.MotionSample>

    fun clear()
}
