package com.jallelor.sdk.core.telemetry

import android.content.Context
import android.os.Build
import android.util.Size
import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** TelemetryReporter.create: one payload per connection event, the first time it is seen. */
@RunWith(RobolectricTestRunner::class)
class TelemetryReporterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun eachEventGivesOnePayloadWithTheChecksValuesTheFirstTimeOnly() {
        val reporter = TelemetryReporter.create(context)
        // The stats streams the reporter's checks read, as the session's wiring holds them.
        val stats = reporter.getSensor()
        stats.timerConfig.mainSignal.value = listOf(40L, 40L)
        stats.logConfig.sizeChannel.send(listOf(Size(1280, 720)))
        stats.logConfig.valueChannel.send(AspectMode.ONE)

        val connected = reporter.report(ConnectionEvent.Connected) as JSONObject
        assertEquals("connected", connected.getString("event_type"))
        assertTrue(connected.getLong("timestamp") > 0)
        assertEquals(25.0, connected.getDouble("fps"), 1e-9)
        assertEquals(2, connected.getInt("total_frame_count"))
        assertEquals("1280x720", connected.getJSONArray("camera_supported_res").getString(0))
        assertEquals("Camera1", connected.getString("camera_sdk"))
        assertFalse(connected.getBoolean("encoder_initialized"))
        assertEquals(0L, connected.getLong("total_sent_bytes"))
        assertEquals(Build.MODEL, connected.getJSONObject("device_info").getString("model"))
        assertEquals(context.packageName, connected.getJSONObject("app_info").getString("package_name"))
        // Streams that hold nothing yet leave their keys out.
        assertFalse(connected.has("frame_mean_encode_time"))
        assertFalse(connected.has("zoom_factor"))
        assertFalse(connected.has("authentication_capture_time"))
        assertNull(reporter.report(ConnectionEvent.Connected))

        val streaming = reporter.report(ConnectionEvent.Streaming) as JSONObject
        assertEquals("streaming", streaming.getString("event_type"))
        assertTrue(streaming.getLong("face_align_to_stream_time") >= 0)
        assertFalse(streaming.has("device_info"))
        assertFalse(streaming.has("camera_sdk"))

        val streamed = reporter.report(ConnectionEvent.Streamed) as JSONObject
        assertTrue(streamed.getLong("authentication_capture_time") >= 0)
        assertNull(reporter.report(ConnectionEvent.Streamed))
        assertNull(reporter.report(ConnectionEvent.Streaming))
    }
}
