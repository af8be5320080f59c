package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.animation2.GuardedCounter
import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.capture.FrameProcessor
import com.jallelor.sdk.core.capture.FrameSubmitter
import com.jallelor.sdk.core.colour.ColourCode.BLACK
import com.jallelor.sdk.core.colour.ColourCode.GREEN
import com.jallelor.sdk.core.colour.ColourCode.RED
import com.jallelor.sdk.core.colour.ColourCode.WHITE
import com.jallelor.sdk.core.colour.ColourPattern
import com.jallelor.sdk.core.flash.FlashSettings
import com.jallelor.sdk.core.state.Counter
import com.jallelor.sdk.core.state.Outcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The colour-flash challenge: FlashMonitor shows the server's pattern, flash by flash, at its pace. */
@RunWith(RobolectricTestRunner::class)
class FlashMonitorTest {

    private val events = MutableSharedFlow<Counter.FlashEvent>(extraBufferCapacity = 16)
    private val errors = MutableSharedFlow<Outcome>(replay = 1)
    private val frames = GuardedCounter()

    // The camera gives 30 frames a second, the reference 25: a flash lasts 1/25 s times the factor.
    private fun monitor(settings: FlashSettings) = FlashMonitor(
        RuntimeEnvironment.getApplication(),
        settings,
        ColourPattern(JSONArray("""[[{"type": "flash", "colour": "r"}], [{"type": "flash", "colour": "1"}],
            [{"type": "flash", "colour": "g"}]]""")),
        events, frames, errors, Rate(30f), Rate(25f), Job()
    )

    @Test
    fun startFlashingShowsThePatternAndWaitsForEachFlashsFrames() = runBlocking {
        // one black flash before and after the server's three, one warm-up flash, 2 frames a flash
        val monitor = monitor(FlashSettings(1, 1, 1, 2, 5000.0, 175, 400))
        assertEquals(5, monitor.getFlashCount())
        assertEquals((5 - 1) * 2, monitor.getExpectedFrameCount())
        val shown = Channel<Pair<Counter.FlashEvent, Long>>(Channel.UNLIMITED)
        // stamped on the emitting thread, as each event is emitted
        val collector = launch(Dispatchers.Unconfined) { events.collect { shown.send(it to System.nanoTime()) } }
        delay(100)
        monitor.startFlashing()
        val received = withTimeout(5_000) { List(2) { shown.receive() } }.toMutableList()
        // the first flash after the warm-up waits for its two frames: nothing comes without them
        assertNull(withTimeoutOrNull(600) { shown.receive() })
        repeat(monitor.getExpectedFrameCount()) { frames.release() }
        withTimeout(5_000) { repeat(3) { received += shown.receive() } }
        collector.cancel()

        assertEquals(listOf(BLACK, RED, WHITE, GREEN, BLACK), received.map { it.first.source })
        assertEquals(listOf(0, 1, 2, 3, 4), received.map { it.first.id })
        assertEquals(listOf(200, 200, 200, 200, 200), received.map { it.first.tag })
        // each flash stays on its 200 ms before the next one comes
        assertTrue(received.zipWithNext().all { (a, b) -> (b.second - a.second) / 1_000_000 >= 150 })
        withTimeout(2_000) { while (monitor.job.children.any()) delay(10) }
        assertFalse(frames.tryAcquire())
        assertNull(errors.replayCache.firstOrNull())
        monitor.stop()
    }

    @Test
    fun flashesShorterThanTheEpilepsyLimitAbortTheSequenceWithAnError() = runBlocking {
        // at most 100 ms a flash, and no frame to wait for: the second flash comes too soon
        val monitor = monitor(FlashSettings(1, 1, 5, 2, 5000.0, 50, 100))
        val shown = Channel<Counter.FlashEvent>(Channel.UNLIMITED)
        val collector = launch { events.collect { shown.send(it) } }
        delay(100)
        monitor.startFlashing()

        val error = withTimeout(5_000) { errors.first() } as Outcome.Failure
        collector.cancel()
        assertTrue(error.error is UnexpectedErrorException)
        assertTrue(error.error.cause!!.message!!.startsWith("Maximum flash rate (175 ms) exceeded"))
        assertEquals(listOf(0), generateSequence { shown.tryReceive().getOrNull() }.map { it.id }.toList())
        assertTrue(monitor.job.isCancelled)
    }

    /** The camera's and the reference's frame rates, as FlashMonitor reads them. */
    private class Rate(private val rate: Float) : FrameSubmitter, FrameProcessor {
        override fun getScore() = rate
        override fun getThreshold() = rate
        override fun setSizes(sizes: List<Size>) = Unit
        override fun getFrame(): FrameData = throw UnsupportedOperationException()
        override fun setAspectMode(aspectMode: AspectMode) = Unit
        override suspend fun submit(snapshot: FrameData): Unit? = Unit
        override suspend fun process(snapshot: FrameData): Unit? = Unit
    }
}
