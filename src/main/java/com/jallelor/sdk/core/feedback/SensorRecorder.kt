/*
 * Collects sensor readings and motion-state changes stamped as offsets from startTime and returns
 * them in numbered batches. Events go to source and commands go to sink; snapshot reads both
 * stores and then empties them, so each batch holds only what arrived since the last one.
 */
package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.animation2.Clock
import com.jallelor.sdk.core.defaults.FrameData
import com.jallelor.sdk.core.motion.unmodifiableCopy
import java.util.concurrent.atomic.AtomicInteger

internal class SensorRecorder(
    private val startTime: Long,
    private val source: SensorStore,
    private val sink: SampleStore
) : Feedback {

    /**
     * Offset from startTime, narrowed to Int: createdAt 1500 with startTime 1000 gives 500.
     */
    private fun FrameData.toEvent() = Feedback.MotionVector(
        code = code,
        name = label,
        samples = samples,
        timestamp = (createdAt - startTime).toInt()
    )

    override fun onEvent(sensorEvent: FrameData) = source.addSample(sensorEvent.toEvent())

    /**
     * Incremented once per snapshot, so the first snapshot carries 1.
     */
    private val sequence = AtomicInteger()

    override fun snapshot(): Feedback.FaceState {
        val state = Feedback.FaceState(
            sequence = sequence.incrementAndGet(),
            startTime = startTime,
            gravity = source.getSamples(SensorStore.SensorType.LinearAcceleration)?.unmodifiableCopy(),
            acceleration = source.getSamples(SensorStore.SensorType.Accelerometer)?.unmodifiableCopy(),
            rotation = source.getSamples(SensorStore.SensorType.RotationVector)?.unmodifiableCopy(),
            orientation = source.getSamples(SensorStore.SensorType.Gyroscope)?.unmodifiableCopy(),
            samples = sink.getSamples(),
        )
        // Both stores are cleared only after every read, so the next snapshot starts from empty
        // stores.
        flush()
        return state
    }

    override fun handleCommand(state: Feedback.MotionState) {
        sink.addSample(
            Feedback.MotionSample(
                state,
                (Clock.currentMillis() - startTime).toInt()
            )
        )
    }

    /**
     * Runs at construction, so the first snapshot includes an Initialized entry.
     */
    init {
        sink.addSample(
            Feedback.MotionSample(
                Feedback.MotionState.Initialized,
                (Clock.currentMillis() - startTime).toInt()
            )
        )
    }

    private fun flush() {
        source.clear()
        sink.clear()
    }

}
