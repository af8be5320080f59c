package com.jallelor.sdk.core.config

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.jallelor.sdk.R
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.CameraException
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.animation2.Clock
import com.jallelor.sdk.core.animation2.ContextHolder
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.animation2.GuardedCounter
import com.jallelor.sdk.core.camera.Camera1Controller
import com.jallelor.sdk.core.camera.CameraLens
import com.jallelor.sdk.core.camera.FaceFrameFeed
import com.jallelor.sdk.core.camera.NumberSource
import com.jallelor.sdk.core.camera.PreviewListener
import com.jallelor.sdk.core.camera.PreviewSizeChooser
import com.jallelor.sdk.core.capture.CaptureCallback
import com.jallelor.sdk.core.capture.CaptureHandler
import com.jallelor.sdk.core.capture.PreviewRate
import com.jallelor.sdk.core.callback.CallbackHandler
import com.jallelor.sdk.core.colour.ColourPattern
import com.jallelor.sdk.core.check.AuthMode
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.capture.CoreServices
import com.jallelor.sdk.core.coroutine.ActivityLauncher
import com.jallelor.sdk.core.defaults.ClientSession
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.defaults.Batcher
import com.jallelor.sdk.core.defaults.FlashMonitor
import com.jallelor.sdk.core.defaults.FrameData
import com.jallelor.sdk.core.defaults.JalleLorController
import com.jallelor.sdk.core.defaults.SessionRequest
import com.jallelor.sdk.core.defaults.SensorMonitor
import com.jallelor.sdk.core.defaults.SensorTypes
import com.jallelor.sdk.core.defaults.SessionSettings
import com.jallelor.sdk.core.device2.DeviceRegistry
import com.jallelor.sdk.core.flash.FlashSettings
import com.jallelor.sdk.core.failure.FailureHandler
import com.jallelor.sdk.core.feedback.FlowController
import com.jallelor.sdk.core.feedback.SampleBuffer
import com.jallelor.sdk.core.feedback.SensorBuffers
import com.jallelor.sdk.core.feedback.SensorRecorder
import com.jallelor.sdk.core.feedback.SensorStore
import com.jallelor.sdk.core.json.CaptureSession
import com.jallelor.sdk.core.defaults.UiStateHandler
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.motion.SessionManager
import com.jallelor.sdk.core.session.SessionParams
import com.jallelor.sdk.core.state.DefaultEventFlow
import com.jallelor.sdk.core.state.EventFlow
import com.jallelor.sdk.core.state.FrameStreamer
import com.jallelor.sdk.core.state.NativeBridge2
import com.jallelor.sdk.core.state.Outcome
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.state.ScreenModel
import com.jallelor.sdk.core.state.SessionEvent
import com.jallelor.sdk.core.state.SharedPreferencesSettingsStore
import com.jallelor.sdk.core.state.StateListener
import com.jallelor.sdk.core.state2.AuthenticationFlow
import com.jallelor.sdk.core.state2.IdleOnSize
import com.jallelor.sdk.core.state2.CancelReason
import com.jallelor.sdk.core.telemetry.TelemetryReporter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * One session's engine, as [SessionFactory.createCoreComponent] creates it for the session's job:
 * it holds the session's pieces and starts what the build has. [start2] reads the screen's
 * answers and starts the verification screen through the session's [Dependencies] (their
 * [Dependencies.getClock] is an [ActivityLauncher] with this session's screen model); the screen's
 * Success is the user's cancel, its Failure fails the session. [stop2] is the integration's cancel.
 * The capture engine (state2/AuthenticationFlow) joins with the capture (see [startCapture]); it takes the
 * pieces below, of which the camera, network, storage, face guidance and capture services are set
 * by the jobs that bring them (null until then). It is the session's [CallbackHandler]: the events it
 * hands on end the session.
 */
internal class SdkCoreComponent(
    private val factory: SessionFactory,
    private val streamingUrl: String,
    private val token: String,
    private val request: SessionRequest,
    private val params: ActivityStateHelper,
    scope: Job,
    private val launchConfig: JalleLor.LaunchConfig?,
    private val session: CoroutineJobHolder,
) : CoroutineJobHolder(scope), CoreComponent, CallbackHandler {

    private val sessionOptions = UiStateHandler()

    internal val screen = ScreenModel(sessionOptions, request.listener, factory.context.getString(R.string.jallelor__prompt_face), launchConfig?.theme)

    internal var network: FrameStreamer? = null
    internal var storage: EventFlow? = null
    internal var guidance: NativeBridge2? = null
    internal var services: CoreServices? = null

    private var ended = false
    private var handedOn: Any? = null
    private var capture: JalleLorController? = null
    internal var camera: Camera1Controller? = null
        private set
    private var flash: FlashMonitor? = null
    private val flashFrames = GuardedCounter()
    private var sensors: SensorMonitor? = null
    private val readings = MutableSharedFlow<FrameData>(extraBufferCapacity = 64)
    private val samplingDelay = MutableStateFlow(SAMPLING_PERIOD_US)
    private val sensorErrors = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)
    private val failures = MutableSharedFlow<Outcome>(extraBufferCapacity = 1)

    // The capture's events and the flash's failures, handed to the engine once the session has taken them
    // (an outcome the engine then posts can't come before the session's own).
    private val engineEvents = MutableSharedFlow<SessionEvent>(extraBufferCapacity = 64)
    private val engineFailures = MutableSharedFlow<Outcome>(extraBufferCapacity = 1)
    internal var engine: AuthenticationFlow? = null
        private set

    override fun getSessionOptions(): StateListener = sessionOptions

    override fun createDependencies(coreComponent: CoreComponent, params: SessionParams, animationTimers: NumberSource): Dependencies =
        SdkDependencies(ActivityLauncher(coreComponent.crypto, launchConfig?.orientation ?: Orientation.PORTRAIT, screen))

    override fun getCrypto(): ContextHolder = factory.crypto

    override fun getContext(): Context = factory.context

    override fun getNetwork(): FrameStreamer = checkNotNull(network) { "no network" }

    override fun getStorage(): EventFlow = checkNotNull(storage) { "no storage" }

    override fun getPreferences(): SessionRequest = request

    override fun getNativeBridge(): NativeBridge2 = checkNotNull(guidance) { "no face guidance" }

    override fun getByteSource(): CoreServices = checkNotNull(services) { "no capture services" }

    override fun start2() {
        // Subscribed before the screen starts, so its first answer is seen.
        launch(start = CoroutineStart.UNDISPATCHED) {
            screen.title.collect { onScreenOutcome(it) }
        }
        // No camera is open yet: its optics are unknown.
        val optics = object : NumberSource {
            override fun getFocalLength(): Float? = null
            override fun getOrientation(): Int? = null
        }
        val dependencies = createDependencies(this, SessionParams(), optics)
        launch(Dispatchers.Main) { dependencies.clock.launch() }
        launch {
            screen.cameraAllowed.first { it }
            startCapture(screen.texture.filterNotNull().first())
        }
    }

    /**
     * The capture: the session's [JalleLorController] with its capture session over the transport
     * (json/CaptureSession, which first sends the [ClientSession] start message), whose events end the session (the server's pass: Completed; a failure:
     * Failed with its exception), and the front camera (camera/Camera1Controller) previewing on the
     * screen's preview texture (filter/SuspendRunner's, once its GL thread has made it), whose frames
     * [FaceFrameFeed] hands to the capture session with their face.
     * The server's flash pattern, which the capture session hands on, is shown by [startFlashing].
     * The capture session also sends the session's telemetry (telemetry/TelemetryReporter) and the
     * motion recorded from the device's sensors ([startMotion]); it connects with the launch options' pins.
     * The engine (state2/AuthenticationFlow) is created with them: its machine follows the capture session's
     * events and the flash's failures ([DefaultEventFlow]); the motion's [Batcher] is its frame streamer and
     * liveness task, a [FlowController] over the sensors its face guidance, the telemetry its JSON encoder.
     */
    @Synchronized
    private fun startCapture(texture: SurfaceTexture) {
        if (ended) return
        val context = factory.context
        val events = MutableSharedFlow<SessionEvent>(extraBufferCapacity = 64)
        // The start message: the token signed with the device key (the factory's), no server settings.
        val start = ClientSession(
            context, token, request, DeviceRegistry().getCurrentDevice(),
            MutableStateFlow(SessionSettings(emptySet())), MutableStateFlow(null), factory.timer, params,
        )
        launch(start = CoroutineStart.UNDISPATCHED) { events.collect { onCaptureEvent(it) } }
        val store = SharedPreferencesSettingsStore(context)
        val telemetry = TelemetryReporter.create(context)
        val sessionId = UUID.randomUUID().toString()
        val controller = JalleLorController(
            context, store,
            CaptureSession.Factory(start, screen.flash, ::startFlashing, telemetry, startMotion(context)),
            token, sessionId, Defaults.ProveRequest(launchConfig?.certificates.orEmpty()),
            { _, _ -> LivenessRequest }, streamingUrl, events, object : CaptureCallback {},
            object : CaptureHandler {}, emptyFlow(), MutableStateFlow(null), job,
        ).also { capture = it }
        val front = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.CameraInfo().apply { Camera.getCameraInfo(it, this) }.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: return end(JalleLor.Event.Failed(CameraException(context, "no front camera")))
        // The preview's size, once it starts, moves the engine's machine on (IdleOnSize).
        val feed = FaceFrameFeed(
            context, controller.session, { end(JalleLor.Event.Failed(it)) }, { if (flash != null) launch { flashFrames.release() } },
        ) { size -> engine?.let { launch { IdleOnSize(it).emit(size) } } }
        val monitor = checkNotNull(sensors)
        val batcher = Batcher(monitor, samplingDelay, sensorErrors, readings, job)
        engine = AuthenticationFlow(
            context, factory.timer, store, telemetry, store, feed, batcher, controller, feed, batcher,
            FlowController(monitor, MutableStateFlow(0L), sensorErrors, readings, job), null,
            DefaultEventFlow(takenByEngine(engineEvents), takenByEngine(engineFailures)), streamingUrl, sessionId, object : FailureHandler {}, this, sessionOptions, job,
            Dispatchers.Default,
        ).apply { start() }
        camera = Camera1Controller(front, CameraLens.FRONT, feed, PreviewSizeChooser()).apply {
            start(texture, object : PreviewListener {})
        }
    }

    /**
     * The colour flash: a [FlashMonitor] shows the server's [pattern] on the screen (its events on
     * [ScreenModel.flash]), each flash after the warm-up waiting for the frames taken under it; its
     * failure (flashes too fast) fails the session.
     */
    @Synchronized
    private fun startFlashing(pattern: ColourPattern) {
        if (ended || flash != null) return
        launch(start = CoroutineStart.UNDISPATCHED) {
            failures.collect {
                end(JalleLor.Event.Failed((it as Outcome.Failure).error), it)
                engineFailures.tryEmit(it)
            }
        }
        flash = FlashMonitor(factory.context, FlashSettings.SESSION, pattern, screen.flash, flashFrames, failures, PreviewRate(), PreviewRate(), job)
            .apply { startFlashing() }
    }

    /**
     * The motion recorder (feedback/SensorRecorder) of the sensor types it keeps, fed by a [SensorMonitor]
     * that samples them while the recorder collects its readings.
     */
    private fun startMotion(context: Context): SensorRecorder {
        val types = SensorTypes(SensorStore.SensorType.entries.map { it.id }.toSet())
        sensors = SensorMonitor(
            context, types, readings, MutableStateFlow(SensorTypes(emptySet())), sensorErrors, samplingDelay, job,
        )
        val recorder = SensorRecorder(Clock.currentMillis(), SensorBuffers(MOTION_SAMPLES_KEPT, 0), SampleBuffer())
        // Each reading is recorded on the thread that gives it, under the lock the capture session takes its snapshots in.
        launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { readings.collect { synchronized(recorder) { recorder.onEvent(it) } } }
        return recorder
    }

    private fun onCaptureEvent(event: SessionEvent) {
        when (event) {
            SessionEvent.SwitchEvent -> end(JalleLor.Event.Completed, event)
            is SessionEvent.ErrorEvent -> end(JalleLor.Event.Failed(event.error), event)
            else -> Unit
        }
        engineEvents.tryEmit(event)
    }

    override fun stop2() {
        end(JalleLor.Event.Cancelled(CancelReason.INTEGRATION), CancelReason.INTEGRATION)
        engine?.cancel()
        release()
    }

    // The session's release: this engine (its doStop stops the capture engine) and the session.
    @Synchronized
    override fun release() {
        stop()
        session.stop()
    }

    /** The capture engine's [flow]: the value handed on with the session's end, once the engine has taken it, releases the session. */
    private fun <T> takenByEngine(flow: Flow<T>): Flow<T> = flow.transform { emit(it); if (it === handedOn) release() }

    override fun doStop() {
        screen.stop()
        engine?.stop()
    }

    // The engine's callback: the final events it posts or hands on, and its outcome, end the session.
    override fun post(state: JalleLor.State) {
        if (state is JalleLor.Event && state.isFinal()) end(state)
    }

    override fun onEvent(event: JalleLor.Event) = end(event)

    override fun notifyOutcome(outcome: JalleLor.Outcome) = end(outcome as JalleLor.Event)

    override fun handleCoroutineException(throwable: Throwable) =
        end(JalleLor.Event.Failed(UnexpectedErrorException(factory.context, throwable)))

    private fun onScreenOutcome(outcome: Any?) {
        when (outcome) {
            // The user's cancel reaches the capture engine as the integration's does (stop2): its machine's Canceled.
            is Outcome2.Success -> {
                end(JalleLor.Event.Cancelled(CancelReason.USER), CancelReason.USER)
                engine?.stateMachine?.transition(AuthenticationFlow.Canceler.Canceled(CancelReason.USER))
                release()
            }
            is Outcome2.Failure -> end(JalleLor.Event.Failed(outcome.exception))
        }
    }

    // The session's one final event; the screen is finished with it, the capture stopped, the session released:
    // at once, or, with what the capture engine is handed next ([handedOn]), once the engine has taken it.
    @Synchronized
    private fun end(event: JalleLor.Event, handedOn: Any? = null) {
        if (ended) return
        ended = true
        screen.finish()
        capture?.stop()
        flash?.stop()
        sensors?.stop()
        camera?.runOnCameraThread {}
        SessionManager.postEvent(event)
        this.handedOn = handedOn
        if (handedOn == null || engineEvents.subscriptionCount.value == 0) release()
    }

    private companion object {
        /** The sensors' sampling period (SensorManager.SENSOR_DELAY_GAME's, in µs). */
        const val SAMPLING_PERIOD_US = 20_000L

        /** The readings of each sensor type a motion packet holds at most. */
        const val MOTION_SAMPLES_KEPT = 50
    }

    /** The check the session's controller is given for a request of the server's: liveness (its capture session builds none). */
    private object LivenessRequest : com.jallelor.sdk.core.check.SessionRequest {
        override val analyzerConfig = AuthMode.LIVENESS
    }
}
