/*
 * Builds a Feedback from a sensor input by wrapping its two buffers, the current clock time and a
 * new SampleBuffer in a SensorRecorder. Each call also advances a companion counter and checks its
 * parity before returning.
 */
package com.jallelor.sdk.core.processing

import com.jallelor.sdk.core.animation2.Clock
import com.jallelor.sdk.core.feedback.Feedback
import com.jallelor.sdk.core.feedback.SampleBuffer
import com.jallelor.sdk.core.feedback.SensorBuffers
import com.jallelor.sdk.core.feedback.FeedbackConfig as SensorInput
import com.jallelor.sdk.core.feedback.SensorRecorder

class ConfigFactory : FrameProcessor {
    override fun process(input: SensorInput): Feedback {
        val recorder = SensorRecorder(
            Clock.currentMillis(),
            SensorBuffers(input.firstBuffer(), input.secondBuffer()),
            SampleBuffer()
        )
        val counter = stateCursor
        val shared = counter and 0x45
        val combined = -(-(counter or 0x45))
        // next is counter + 69. stateCursor is never written here, so it stays 1, next is always
        // 70, and the throw below is not reached.
        val next = (shared xor combined) + ((combined and shared) shl 1)
        stateCursorNext = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return recorder
    }

    companion object {
        private var stateCursor: Int = 1
        private var stateCursorNext: Int = 0
    }
}
