package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.capture.FrameProcessor
import com.jallelor.sdk.core.channel.MainSignalProvider

/**
 * [SignalEmitter] is a [FrameProcessor] implementation that emits [FrameData] values to the [MainSignalProvider].
 * It also converts the signal's current value to a float.
 *
 * @property emitter The [MainSignalProvider] to which the values are emitted.
 */
internal class SignalEmitter(private val emitter: MainSignalProvider) : FrameProcessor {

    /**
     * Emits the given value to the [MainSignalProvider].
     *
     * @param time The [FrameData] value to emit.
     */
    override suspend fun emitValue(time: FrameData) = emitter.mainSignal.emit(time)

    /**
     * Reads the current value of the main signal and returns the double that
     * [FrameData.compute] produces for it, as a float.
     *
     * @return The computed value.
     */
    override fun generateOffSet(): Float {
        val value = emitter.mainSignal.value
        // Each nextStartTime call advances the shared call counter, so these four calls in this
        // order decide which one re-reads the start time.
        val first = ElapsedTicker.nextStartTime()
        val second = ElapsedTicker.nextStartTime()

        // The cast throws unless compute returns a non-null Double.
        return (FrameData.compute(
            first,
            120381229,
            ElapsedTicker.nextStartTime(),
            -120381226,
            arrayOf<Any?>(value),
            second,
            ElapsedTicker.nextStartTime()
        ) as Double).toFloat()
    }
}
