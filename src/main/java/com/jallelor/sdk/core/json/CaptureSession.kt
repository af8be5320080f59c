package com.jallelor.sdk.core.json

import android.content.Context
import android.graphics.RectF
import com.google.protobuf.ListValue
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.api.exception.NetworkException
import com.jallelor.sdk.api.exception.ServerException
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.colour.ColourPattern
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.defaults.TraceSegment
import com.jallelor.sdk.core.feedback.Feedback
import com.jallelor.sdk.core.frame.CaptureResult
import com.jallelor.sdk.core.logging.model.LogLevel
import com.jallelor.sdk.core.motion.CaptureConfig
import com.jallelor.sdk.core.motion.MessageEvent
import com.jallelor.sdk.core.motion.toLogLevel
import com.jallelor.sdk.core.motion.toProto
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass.ClientLog
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.ErrorCode
import com.jallelor.sdk.core.protection.Operation
import com.jallelor.sdk.core.protection.Value2
import com.jallelor.sdk.core.request.DefaultRequestFactory
import com.jallelor.sdk.core.request.SocketHandler
import com.jallelor.sdk.core.result.AudioEvent
import com.jallelor.sdk.core.result.LogEvent
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.state.Counter
import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.source.TelemetrySource
import com.jallelor.sdk.core.state.FrameData
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.transientmode.SessionFactory
import com.jallelor.sdk.core.capture.CaptureCallback
import com.jallelor.sdk.core.util.logTag
import com.jallelor.sdk.core.video.ColorSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * The capture session over the transport (the first commit's missing `core.session.CaptureSession`,
 * made by [Factory], the [SessionFactory2]): it connects to the verification server at the streaming
 * URL with the session's token (request/DefaultRequestFactory), sends first the [start] message (the
 * device key's signature of the token and that key, defaults/ClientSession), then streams one Envelope `frame` per
 * submitted capture, with `"face": [left, top, width, height]` where a face was found (and `"flash"`,
 * the colour of the last flash [shown], once one is), and reports to
 * the [listener]: connected (onStart), the server's result (onSuccess when passed, else onError with a
 * [ServerException]), a failed or lost connection (onError with a [NetworkException]), the end (onFinish).
 * The server's flash pattern (Envelope `flash`) goes to [onFlashes], which shows it.
 * [finishCapture] closes the connection with CLIENT_ABORT's number as its reason.
 * Beside the frames it sends the [telemetry] payload of each connection event (connected, streaming at
 * the first frame, after connected, streamed at the result) as [sendResultJson], a [motion] packet (the motion recorder's
 * snapshot) before each frame, and each [log] line as a ClientLog.
 */
internal class CaptureSession(
    private val context: Context,
    url: String,
    token: String,
    request: Defaults.ProveRequest,
    start: MessageEvent,
    private val listener: CaptureCallbacks.CaptureListener,
    private val shown: SharedFlow<Counter.FlashEvent> = MutableSharedFlow(),
    private val onFlashes: (ColourPattern) -> Unit = {},
    private val telemetry: TelemetrySource? = null,
    private val motion: Feedback? = null,
) : CaptureCallbacks, SocketHandler.SocketCallback {

    private val socket: SocketHandler = DefaultRequestFactory(url).createRequest(token, request)
    private var sent = 0
    @Volatile private var ended = false
    private var errorMessage: String? = null
    private var streaming = false
    private var connected = false

    init {
        // Built (the device key's signature) before the socket connects, and queued by it until it opens,
        // so the server hears it before the connection's telemetry and any frame.
        val first = startMessage(start).toByteArray()
        socket.setListener(this)
        socket.sendBytes(first)
    }

    /** The connection is opened, once, with the token the session was created with. */
    override fun setToken(s: String?) = Unit

    override fun setCameraEvent(stateData: FrameData) = Unit

    /** The error message shown with the next failure ([CaptureCallbacks.CallbackDispatcher.start] clears it). */
    override fun setErrorMessage(message: String?) {
        errorMessage = message
    }

    override fun showMessage(message: MessageEvent) = Unit

    override fun setTimeout(seconds: Int) = Unit

    override fun submitCapture(
        bytes: ByteArray, luma: Long?, segments: List<TraceSegment>?, faceBounds: RectF?, colorBounds: RectF?,
        stableHash: String?, source: ColorSource, config: CaptureConfig, slice: Boolean,
    ) {
        if (ended) return
        startStreaming()
        motion?.let { send(Envelope.newBuilder().setMotion(synchronized(it) { it.snapshot() }.toProto())) }
        val frame = Struct.newBuilder().putFields("size", number(bytes.size.toDouble()))
        luma?.let { frame.putFields("luma", number(it.toDouble())) }
        faceBounds?.let { frame.putFields("face", region(it)) }
        colorBounds?.let { frame.putFields("colour", region(it)) }
        stableHash?.let { frame.putFields("hash", Value.newBuilder().setStringValue(it).build()) }
        shown.replayCache.lastOrNull()?.let { frame.putFields("flash", Value.newBuilder().setStringValue(it.source.name).build()) }
        send(Envelope.newBuilder().setFrame(frame))
    }

    override fun showSpinner() = Unit

    override fun hideSpinner() = Unit

    override fun sendResult(result: CaptureResult) = Unit

    /** A telemetry payload, as its JSON text. */
    override fun sendResultJson(json: JSONObject) = send(Envelope.newBuilder().setTelemetry(json.toString()))

    override fun onConfigured(events: AudioEvent) = Unit

    override fun runWithCallback(message: Value2, action: ((Operation.Instruction) -> Unit)?) = Unit

    override fun setStatus(status: Int) = Unit

    override fun setFaceState(state: Feedback.FaceState) = Unit

    override fun finishCapture() {
        if (ended) return
        ended = true
        socket.sendText(ErrorCode.CLIENT_ABORT.number.toString())
    }

    override fun log(event: LogEvent) {
        Logger.info(logTag(), event.message)
        send(Envelope.newBuilder().setLog(ClientLog.newBuilder().setLevel(LogLevel.valueOf(event.level.name).toLogLevel()).setMessage(event.message)))
    }

    override fun onConnected() {
        synchronized(this) {
            report(ConnectionEvent.Connected)
            connected = true
            if (streaming) report(ConnectionEvent.Streaming)
        }
        listener.onStart()
    }

    override fun onDisconnected() = end(null)

    override fun onError(message: String) = end(NetworkException(context, errorMessage ?: message))

    override fun onClosing(reason: String) = end(null)

    override fun onMessage(bytes: ByteArray) {
        val envelope = Envelope.parseFrom(bytes)
        if (envelope.hasFlash() && !ended) return onFlashes(ColourPattern(JSONArray(envelope.flash)))
        if (!envelope.hasResult() || ended) return
        val result = envelope.result.fieldsMap
        report(ConnectionEvent.Streamed)
        ended = true
        if (result["passed"]?.boolValue == true) {
            listener.onSuccess()
        } else {
            val faces = result["faces"]?.numberValue?.toInt()
            val frames = result["frames"]?.numberValue?.toInt()
            val flash = if (result["flash"]?.boolValue == false) "; the frames did not follow the flash pattern" else ""
            listener.onError(ServerException(context, errorMessage ?: "not passed: $faces of $frames frames had a face$flash"))
        }
        listener.onFinish()
    }

    /** The connection ended before the server's result: a failure, unless the session itself closed it. */
    private fun end(error: NetworkException?) {
        if (ended) return
        ended = true
        listener.onError(error ?: NetworkException(context, "closed before the result"))
        listener.onFinish()
    }

    /** The event's telemetry payload, sent the first time the event is seen. */
    /** The first frame's Streaming, sent after Connected whichever comes first (frames are queued until the socket opens). */
    @Synchronized
    private fun startStreaming() {
        if (streaming) return
        streaming = true
        if (connected) report(ConnectionEvent.Streaming)
    }

    private fun report(event: ConnectionEvent) {
        (telemetry?.report(event) as? JSONObject)?.let(::sendResultJson)
    }

    @Synchronized
    private fun send(message: Envelope.Builder) = socket.sendBytes(message.setId(++sent).build().toByteArray())

    private fun number(n: Double) = Value.newBuilder().setNumberValue(n).build()

    private fun region(r: RectF) = Value.newBuilder().setListValue(
        ListValue.newBuilder().addAllValues(listOf(r.left, r.top, r.width(), r.height()).map { number(it.toDouble()) })
    ).build()

    /** The [SessionFactory2] the session's controller (defaults/JalleLorController) creates its capture session with. */
    class Factory(
        private val start: MessageEvent,
        private val shown: SharedFlow<Counter.FlashEvent> = MutableSharedFlow(),
        private val onFlashes: (ColourPattern) -> Unit = {},
        private val telemetry: TelemetrySource? = null,
        private val motion: Feedback? = null,
    ) : SessionFactory2 {
        override fun createSession(
            context: Context, state: SettingsStore, token: String, clientFeatureVersion: String,
            config: Defaults.ProveRequest, sessionFactory: SessionFactory, callback: CaptureCallback, url: String,
            listener: CaptureCallbacks.CaptureListener,
        ): CaptureCallbacks = CaptureSession(context, url, token, config, start, listener, shown, onFlashes, telemetry, motion)
    }

    companion object {
        /** The Envelope `start`: the token's signature (subject), the public key's DER (nonce), the labels and checks. */
        fun startMessage(start: MessageEvent): Envelope {
            fun text(s: String?) = Value.newBuilder().setStringValue(s.orEmpty()).build()
            fun list(items: List<String>) = Value.newBuilder().setListValue(ListValue.newBuilder().addAllValues(items.map(::text))).build()
            return Envelope.newBuilder().setId(0).setStart(
                Struct.newBuilder().putFields("subject", text(start.getSubject())).putFields("nonce", text(start.getNonce()))
                    .putFields("labels", list(start.getFeatures().toList())).putFields("checks", list(start.getChecks().map { it.name })),
            ).build()
        }
    }
}
