/*
 * Drives a timed sequence of coloured flashes and publishes each one as an event. The pattern is
 * built once at construction. startFlashing launches a coroutine that walks the pattern: it emits
 * an event, waits the current flash duration, and after the warm-up flashes waits on the guarded
 * counter once per frame. Between flashes the duration is recomputed from the frame source's score
 * and the reference sensor's threshold, and a rate guard aborts the run if two flashes come too
 * close together. Failures from the coroutine go to the error flow.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.animation2.GuardedCounter
import com.jallelor.sdk.core.capture.FrameProcessor
import com.jallelor.sdk.core.capture.FrameSubmitter
import com.jallelor.sdk.core.colour.ColourCode
import com.jallelor.sdk.core.colour.ColourPattern
import com.jallelor.sdk.core.flash.FlashSettings
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.state.Counter
import com.jallelor.sdk.core.state.Outcome
import com.jallelor.sdk.core.util.logTag
import androidx.core.math.MathUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import java.util.Random

internal class FlashMonitor(
    private val context: Context,
    private val settings: FlashSettings,
    pattern: ColourPattern,
    private val eventFlow: MutableSharedFlow<Counter.FlashEvent>,
    private val guardedCounter: GuardedCounter,
    private val errorFlow: MutableSharedFlow<Outcome>,
    private val frameSource: FrameSubmitter,
    private val referenceSensor: FrameProcessor,
    coroutineContext: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : CoroutineJobHolder(coroutineContext, dispatcher), Counter {

    // flash state
    private var lastFlashTime: Long? = null
    /**
     * These hold the last inputs to updateFlashDelay. They start as null, so the first call always
     * computes a duration.
     */
    private var lastLuminance: Float? = null
    private var lastReference: Float? = null

    // the actual flash pattern
    private val flashes: List<ColourCode> = pattern.buildPattern(
        settings.getPatternSize(),
        settings.getPatternVariant()
    )
    private val flashCount = flashes.size
    /**
     * Warm-up flashes are not counted: 10 flashes with 2 warm-up and 3 frames per flash give (10 -
     * 2) * 3 = 24. This relies on flashCount being declared and initialized above it.
     */
    private val expectedFrameCount =
        (getFlashCount() - settings.getWarmupFlashCount()) * settings.getFramesPerFlash()
    /**
     * This starting value is used only until the first updateFlashDelay call replaces it.
     */
    private var flashDelay = 175

    override fun startFlashing() {
        if (!job.isActive) {
            return
        }
        var index = 0
        // The delay is computed before launching, so the first flash already uses the current
        // rates.
        updateFlashDelay()
        launch(CoroutineName("produceFlashingEvents")) {
            for (flashStep in flashes) {
                checkFlashRate()
                logTag()
                val duration = flashDelay
                eventFlow.emit(Counter.FlashEvent(index, flashStep, duration))
                delay(duration.toLong())
                // Warm-up flashes do not wait for frames, so only their duration paces them.
                if (index >= settings.getWarmupFlashCount()) {
                    repeat(settings.getFramesPerFlash()) {
                        guardedCounter.await()
                    }
                }
                updateFlashDelay()
                index++
            }
        }
    }

    override fun doStop() {
    }

    override fun handleCoroutineException(throwable: Throwable) {
        // tryEmit does not suspend; if the flow has no room, the failure is dropped.
        errorFlow.tryEmit(Outcome.Failure(UnexpectedErrorException(context, throwable)))
    }

    // flash mechanics

    // flashes closer together than 175 ms abort the sequence (photosensitive epilepsy guard)
    private fun checkFlashRate() {
        val now = System.nanoTime()
        val last = lastFlashTime
        if (last != null) {
            // lastFlashTime is stamped at the start of each step, so this gap covers the previous
            // duration plus any frame waits. Throwing ends the launched loop.
            val delta = (now - last) / 1_000_000L // delta in ms
            if (delta < 175L) {
                val message = "Maximum flash rate (175 ms) exceeded, flashing aborted ($delta ms)"
                Logger.debug(logTag(), "Epilepsy warning! $message")
                throw IllegalStateException(message)
            }
        }
        lastFlashTime = now
    }

    // recomputes the flash duration whenever one of the two rates changes
    private fun updateFlashDelay() {
        val luminance = frameSource.score
        val reference = referenceSensor.threshold
        // The duration is kept unchanged while neither input has changed since the last
        // computation.
        if (lastLuminance == luminance && lastReference == reference) {
            return
        }
        lastLuminance = luminance
        lastReference = reference
        // The smaller of the two rates sets the period: 30 and 20 give 1 / 20 = 0.05, which with a
        // factor of 5000 gives 250 ms before clamping to the configured bounds.
        val period = 1.0 / minOf(luminance.toDouble(), reference.toDouble()).toFloat()
        flashDelay = MathUtils.clamp(
            period * settings.getFlashDurationFactor(),
            settings.getMinFlashDurationMs().toDouble(),
            settings.getMaxFlashDurationMs().toDouble()
        ).toInt()
        // read again after the update; the results are not used
        logTag()
        settings.getFlashDurationFactor()
        settings.getMinFlashDurationMs()
        settings.getMaxFlashDurationMs()
    }

    override fun getExpectedFrameCount(): Int {
        return expectedFrameCount
    }

    override fun getFlashCount(): Int {
        return flashCount
    }

    companion object {
        @JvmField
        var cachedRandom: Int = 0

        @JvmField
        var counter: Int = 0

        // a fresh random value once every 8831611 calls, the cached one otherwise
        @JvmStatic
        fun nextRandomInt(): Int {
            val count = counter
            // The first call sees counter 0 and draws a fresh value. Later calls return the cached
            // value until the count is again a multiple of the divisor.
            val remainder = count % 8831611
            counter = count + 1
            if (remainder != 0) {
                return cachedRandom
            }
            cachedRandom = Random().nextInt()
            return cachedRandom
        }
    }
}
