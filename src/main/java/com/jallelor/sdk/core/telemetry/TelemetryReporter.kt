/*
 * Builds and runs a connection-event telemetry reporter. create makes one component registry,
 * wraps nine collectors over its parts into the client, and hands a list of named checks, fed by
 * registry channels or by the device Context, to the payload builder that becomes the event sink.
 * At run time report and encode both go through reportOnce, which passes every connection event to
 * the sink but returns a JSON payload only for an event's first occurrence on this instance. That
 * payload is the sink's JSON for the event, with event_type and timestamp added. The seenEvents
 * set is the reporter's own mutable state, and both entry points share it.
 */
package com.jallelor.sdk.core.telemetry

import android.content.Context
import android.util.Size
import com.jallelor.sdk.core.camera.AspectMode as CameraApi
import com.jallelor.sdk.core.channel.ConfigProvider
import com.jallelor.sdk.core.checks.AppInfoCheck
import com.jallelor.sdk.core.checks.JsonSensor as Check
import com.jallelor.sdk.core.checks.DeviceInfoCheck
import com.jallelor.sdk.core.checks.StreamStateHandler as DurationCheck
import com.jallelor.sdk.core.checks.BooleanCheck as FlagCheck
import com.jallelor.sdk.core.checks.LocaleInfoCheck
import com.jallelor.sdk.core.checks.FloatCheck as RateCheck
import com.jallelor.sdk.core.checks.ScreenInfoCheck
import com.jallelor.sdk.core.checks.StreamCheck
import com.jallelor.sdk.core.checks.EventChannel as StreamStateHandler
import com.jallelor.sdk.core.checks.SystemInfoCheck
import com.jallelor.sdk.core.checks.LongCheck as TimestampCheck
import com.jallelor.sdk.core.checks.ZoomCheck
import com.jallelor.sdk.core.collectors.CameraCollector
import com.jallelor.sdk.core.collectors.CaptureCollector
import com.jallelor.sdk.core.collectors.CollectorSet
import com.jallelor.sdk.core.collectors.EncoderCollector
import com.jallelor.sdk.core.collectors.FaceDetectionCollector
import com.jallelor.sdk.core.collectors.FrameCollector
import com.jallelor.sdk.core.collectors.NetworkCollector
import com.jallelor.sdk.core.collectors.QualityFrameCollector
import com.jallelor.sdk.core.collectors.StreamCollector
import com.jallelor.sdk.core.collectors.ZoomCollector
import com.jallelor.sdk.core.errors.LastError
import com.jallelor.sdk.core.event.EventHandler as EventPayloadSource
import com.jallelor.sdk.core.broadcast.EventBroadcaster as CheckPayloadBuilder
import com.jallelor.sdk.core.config2.SdkComponentFactory as StatsRegistry
import com.jallelor.sdk.core.config.ConfigProvider as EncoderProvider
import com.jallelor.sdk.core.encoding.Encodable
import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.source.TelemetrySource
import com.jallelor.sdk.core.stats.StatsClient
import com.jallelor.sdk.core.animation2.Clock
import com.jallelor.sdk.core.timing.TargetRegion
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from create, which leaves seenEvents at its
 * empty default.
 */
class TelemetryReporter private constructor(
    private val client: StatsClient,
    private val sensor: ConfigProvider,
    private val eventSink: EventPayloadSource<JSONObject>,
    private val seenEvents: HashSet<ConnectionEvent> = HashSet()
) : TelemetrySource, EncoderProvider<JSONObject> {
    companion object {
        /**
         * All collectors and checks read from one StatsRegistry (the session wiring's component
         * set, built here), which getSensor hands on.
         */
        fun create(context: Context): TelemetryReporter {
            val registry = StatsRegistry.create()
            val faceDetectionCollector = FaceDetectionCollector(registry.secondaryConfig)
            val encoderCollector = EncoderCollector(registry.primaryConfig)
            val streamCollector = StreamCollector(registry.getIfComponent())
            val cameraCollector = CameraCollector(registry.logConfig)
            val frameCollector = FrameCollector(registry.timerConfig)
            val networkCollector = NetworkCollector(registry.getElseComponent())
            val captureCollector = CaptureCollector(registry.getByteComponent())
            val qualityFrameCollector = QualityFrameCollector(registry.getIntComponent())
            val zoomCollector = ZoomCollector(registry.getCharComponent())
            // This CollectorSet is passed as the StatsClient, so getClient returns this group of
            // nine collectors.
            val collectors = CollectorSet(
                faceDetectionCollector,
                encoderCollector,
                streamCollector,
                cameraCollector,
                frameCollector,
                networkCollector,
                captureCollector,
                qualityFrameCollector,
                zoomCollector
            )

            // fps and total_frame_count read the same timerConfig.mainSignal and differ only in
            // aggregation, Average versus Count.
            val fps = StreamCheck(
                "fps",
                registry.timerConfig.mainSignal.asStateFlow(),
                StreamCheck.Aggregation.Average,
                StreamCheck.MetricUnit.FPS
            )
            val frameCount = StreamCheck(
                "total_frame_count",
                registry.timerConfig.mainSignal.asStateFlow(),
                StreamCheck.Aggregation.Count,
                StreamCheck.MetricUnit.FPS
            )
            // encodeTime reads primaryConfig, the same component whose dataChannel feeds the
            // encoder flag checks below and on which EncoderCollector was built.
            val encodeTime = StreamCheck(
                "frame_mean_encode_time",
                registry.primaryConfig.statusSignal.asStateFlow(),
                StreamCheck.Aggregation.Average,
                StreamCheck.MetricUnit.MILLISECONDS
            )
            val encoderInitialized = FlagCheck("encoder_initialized", registry.primaryConfig.dataChannel)
            val encoderInitializedAgain = FlagCheck("encoder_initialized", registry.primaryConfig.dataChannel)
            // All fd_ checks read from secondaryConfig, the component FaceDetectionCollector was
            // also built on.
            val detectTime = StreamCheck(
                "fd_mean_detect_time",
                registry.secondaryConfig.firstSignal.asStateFlow(),
                StreamCheck.Aggregation.Average,
                StreamCheck.MetricUnit.MILLISECONDS
            )
            val detectorInitialized = FlagCheck("fd_initialized", registry.secondaryConfig.handler)
            val detectTimestamp = TimestampCheck("fd_timestamp", registry.secondaryConfig.pipeline)
            // The captured and sent timestamps read the left and right processors of
            // getIntComponent(), the component QualityFrameCollector also takes.
            val qualityFrameCaptured = TimestampCheck(
                "qf_captured_timestamp",
                registry.getIntComponent().leftProcessor
            )
            val qualityFrameSent = TimestampCheck("qf_sent_timestamp", registry.getIntComponent().rightProcessor)
            val streamReady = TimestampCheck("video_stream_ready_timestamp", registry.getIfComponent().processor)
            // captureTime keeps DurationCheck's default streamedEvent, while alignToStream passes
            // ConnectionEvent.Streaming explicitly.
            val captureTime = DurationCheck("authentication_capture_time", registry.getIfComponent().inputChannel)
            val alignToStream = DurationCheck(
                "face_align_to_stream_time",
                registry.getIfComponent().outputChannel,
                streamedEvent = ConnectionEvent.Streaming
            )
            val successRate = RateCheck("fd_success_rate", registry.secondaryConfig.settings)
            val zoom = ZoomCheck("zoom_factor", registry.getCharComponent().callbackSignal.asStateFlow())

            // Each Size becomes a "widthxheight" string, so 1280 by 720 gives "1280x720". An empty
            // list gives an empty array, and a null value writes nothing.
            val supportedResolutions = object : StreamStateHandler<List<Size>>(
                "camera_supported_res",
                registry.logConfig.sizeChannel,
                setOf(ConnectionEvent.Connected)
            ) {
                override fun onMessage(json: JSONObject) {
                    val resolutions = serializer.value ?: return
                    json.put(name, JSONArray(resolutions.map { "${it.width}x${it.height}" }))
                }
            }

            val cameraApi = object : StreamStateHandler<CameraApi>(
                "camera_sdk",
                registry.logConfig.valueChannel,
                setOf(ConnectionEvent.Connected)
            ) {
                override fun onMessage(json: JSONObject) {
                    val api = serializer.value ?: return
                    // CameraApi.ONE maps to "Camera1", and every other CameraApi value maps to
                    // "Camera2".
                    json.put(name, if (api == CameraApi.ONE) "Camera1" else "Camera2")
                }
            }

            // Unlike the other EventChannel-based checks here, SentBytesMetric is given no skip
            // set.
            val sentBytes = SentBytesMetric(registry.getElseComponent().sequenceChannel)

            val stackTrace = object : Check("stacktrace", setOf(ConnectionEvent.Streamed)) {
                override fun onMessage(json: JSONObject) {
                    // Reads LastError when the payload is built instead of reading a registry
                    // channel, so the trace is whatever LastError holds at that moment; null
                    // writes nothing.
                    val elements = LastError.stackTrace() ?: return
                    json.put(name, JSONArray(elements.map { it.toString() }))
                }
            }

            val hold = HoldStatsMetric(registry.getByteComponent().eventStream, setOf(ConnectionEvent.Streamed))

            val target = object : StreamStateHandler<TargetRegion>(
                "la_target",
                registry.getByteComponent().errorStream,
                setOf(ConnectionEvent.Streamed)
            ) {
                override fun onMessage(json: JSONObject) {
                    val region = serializer.value ?: return
                    val targetJson = JSONObject()
                    // targetSize is rendered through toShortString, while the two pizza fields are
                    // put as they are.
                    targetJson.put("target_size", region.targetSize.toShortString())
                    targetJson.put("pizza_slice_region", region.pizzaSliceRegion)
                    targetJson.put("pizza_size", region.pizzaSize)
                    json.put(name, targetJson)
                }
            }

            // The last five entries read the Context passed to create instead of a registry
            // channel.
            val checks = listOf<Check>(
                fps, frameCount, encodeTime, encoderInitialized, encoderInitializedAgain, detectTime,
                detectorInitialized, detectTimestamp, qualityFrameCaptured, qualityFrameSent, streamReady,
                captureTime, alignToStream, successRate, zoom, supportedResolutions, cameraApi, sentBytes,
                stackTrace, hold, target,
                CpuTimeMetric(setOf(ConnectionEvent.Connected)),
                DeviceInfoCheck(context),
                ScreenInfoCheck(context),
                SystemInfoCheck(context),
                AppInfoCheck(context),
                LocaleInfoCheck(context)
            )
            val payloadBuilder = CheckPayloadBuilder(checks)
            // The arguments bind as client = the collector set, sensor = the registry and
            // eventSink = the payload builder.
            return TelemetryReporter(collectors, registry, payloadBuilder)
        }
    }

    /**
     * The sink builds the base object first, and fillEventFields runs afterwards, so its two keys
     * replace any same-named keys the sink set.
     */
    private fun buildEventJson(event: ConnectionEvent): JSONObject {
        val eventObj = eventSink.handle(event)
        fillEventFields(eventObj, event)
        return eventObj
    }

    private fun fillEventFields(json: JSONObject, event: ConnectionEvent) {
        // Kotlin's lowercase() ignores the device locale, so Streamed always becomes "streamed".
        json.put("event_type", event.name.lowercase())
        json.put("timestamp", Clock.currentMillis())
    }

    private fun reportOnce(event: ConnectionEvent): JSONObject? {
        // onEvent runs before the duplicate check, so the sink is told of every occurrence even
        // when no payload comes back.
        eventSink.onEvent(event)

        // Only the first occurrence of each event is reported
        if (event in seenEvents) return null
        // For example, Connected, Streamed, Connected yields a payload, a payload and then null,
        // while onEvent runs three times. Nothing here removes entries, so one instance reports
        // each event at most once.
        seenEvents.add(event)

        return buildEventJson(event)
    }

    /**
     * Returns the JSONObject from reportOnce, or null for a repeat. encode shares seenEvents with
     * it, so an event already reported here encodes to null, and a payload that is not a
     * ConnectionEvent yields null without reaching the sink.
     */
    override fun report(event: ConnectionEvent): Any? = reportOnce(event)

    /** The engine's JSON encoder (state2/AuthenticationFlow's `sessionConfig`): a connection event's payload, as [report] gives it. */
    override fun encode(payload: Encodable): JSONObject? = (payload as? ConnectionEvent)?.let(::reportOnce)

    /**
     * Both getters return the objects create passed in, so their components are the ones the
     * checks read.
     */
    override fun getClient(): StatsClient = client
    override fun getSensor(): ConfigProvider = sensor
}
