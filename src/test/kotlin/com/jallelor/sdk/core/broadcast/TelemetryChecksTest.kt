package com.jallelor.sdk.core.broadcast

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import com.jallelor.sdk.core.checks.BatteryChargingSensor
import com.jallelor.sdk.core.checks.EnvironmentReporter
import com.jallelor.sdk.core.checks.LowRamCheck
import com.jallelor.sdk.core.checks.StreamStateHandler
import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.telemetry.CpuTimeMetric
import com.jallelor.sdk.core.telemetry.HoldStatsMetric
import com.jallelor.sdk.core.telemetry.SentBytesMetric
import com.jallelor.sdk.core.timing.AtomicCounter
import com.jallelor.sdk.core.timing.Channel
import com.jallelor.sdk.core.timing.ElapsedTimer
import com.jallelor.sdk.core.timing.ErrorEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The telemetry payload of each connection event, as EventBroadcaster builds it from the checks. */
@RunWith(RobolectricTestRunner::class)
class TelemetryChecksTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun eachEventGetsTheValuesOfTheChecksThatFollowIt() {
        shadowOf(context.getSystemService(BatteryManager::class.java)).setIsCharging(true)
        shadowOf(context.getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
        val broadcaster = EventBroadcaster(
            listOf(BatteryChargingSensor(context), LowRamCheck(context), EnvironmentReporter(context),
                CpuTimeMetric(setOf(ConnectionEvent.Connected)))
        )

        val connected = broadcaster.handle(ConnectionEvent.Connected)
        assertTrue(connected.getBoolean("battery_charging"))
        assertTrue(connected.getBoolean("low_ram"))
        assertEquals("native", connected.getString("environment"))
        assertFalse(connected.getBoolean("is_callback"))

        val streamed = broadcaster.handle(ConnectionEvent.Streamed)
        assertEquals(listOf("battery_charging"), streamed.keys().asSequence().toList())
    }

    @Test
    fun metricsWriteTheLatestValueOfTheirStreamAndNothingBeforeIt() {
        val counter = AtomicCounter()
        val hold = Channel<ErrorEvent>()
        val broadcaster = EventBroadcaster(
            listOf(SentBytesMetric(Channel(counter)), HoldStatsMetric(hold, setOf(ConnectionEvent.Streamed)))
        )
        counter.add(4096)
        assertEquals("{\"total_sent_bytes\":4096}", broadcaster.handle(ConnectionEvent.Streamed).toString())

        hold.send(ErrorEvent(12, 7, 4, 1, 0.25, 0.75))
        val payload = broadcaster.handle(ConnectionEvent.Streamed).getJSONObject("hold")
        assertEquals(7, payload.getInt("best_frame"))
        assertEquals(0.75, payload.getDouble("blur_score_best_frame"), 0.0)
        assertFalse(broadcaster.handle(ConnectionEvent.Connected).has("hold"))
    }

    @Test
    fun durationRunsFromConnectedToItsEndEventAndIsWrittenOnceEnded() {
        val duration = StreamStateHandler("face_align_to_stream_time", ElapsedTimer(), streamedEvent = ConnectionEvent.Streaming)
        val broadcaster = EventBroadcaster(listOf(duration))

        broadcaster.onEvent(ConnectionEvent.Connected)
        assertFalse(broadcaster.handle(ConnectionEvent.Connected).has("face_align_to_stream_time"))
        Thread.sleep(20)
        broadcaster.onEvent(ConnectionEvent.Streaming)
        val elapsed = broadcaster.handle(ConnectionEvent.Streaming).getLong("face_align_to_stream_time")
        assertTrue("elapsed $elapsed", elapsed >= 20)

        // Once ended, later events change nothing.
        Thread.sleep(20)
        broadcaster.onEvent(ConnectionEvent.Connected)
        assertEquals(elapsed, broadcaster.handle(ConnectionEvent.Streamed).getLong("face_align_to_stream_time"))
    }
}
