/*
 * Runs one authentication session on Android. The flow is built with its session, capture,
 * liveness, camera and callback dependencies; as it is constructed it starts the liveness task and
 * the session client and keeps one coroutine collecting each of the event bus's streams. A
 * StateMachine holds the session's course: State is its state type, Canceler its event type and
 * Action its side-effect type, and its transition listener hands side effects to performAction,
 * which reports progress, cancels and failures to the callback handler. Nearly every member packs
 * its inputs into an array with the flow in slot 0 and calls the companion's dispatch, which
 * computes a case number from a key, a check key and four seeds; handlers that must suspend take
 * the caller's continuation from the array's last slot. The companion's counters are shared by
 * every flow instance and are stepped on each dispatched call.
 */
package com.jallelor.sdk.core.state2

import android.content.Context
import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.ServerException
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.analytics.Analytics
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.animation2.Dispatcher
import com.jallelor.sdk.core.animation2.ErrorReport
import com.jallelor.sdk.core.base.Describer
import com.jallelor.sdk.core.base.Describer as FlowInfo
import com.jallelor.sdk.core.animation2.CoroutineJobHolder as ScopedComponent
import com.jallelor.sdk.core.motion.SessionManager as CallbackEvents
import com.jallelor.sdk.core.motion.SessionCore
import com.jallelor.sdk.core.defaults.TraceSegment
import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.callback.CallbackHandler
import com.jallelor.sdk.core.camera.IdSource
import com.jallelor.sdk.core.capture.CaptureResult
import com.jallelor.sdk.core.common.DispatchKeys
import com.jallelor.sdk.core.common.MapperKeys
import com.jallelor.sdk.core.common.OptionKeys
import com.jallelor.sdk.core.config.ConfigProvider
import com.jallelor.sdk.core.failure.FailureHandler as Configuration
import com.jallelor.sdk.core.contract.ErrorCatcher
import com.jallelor.sdk.core.contract.FaceDetector
import com.jallelor.sdk.core.state.NativeBridge2 as CameraController
import com.jallelor.sdk.core.state.FrameStreamer as CancellationController
import com.jallelor.sdk.core.controller.ErrorStore
import com.jallelor.sdk.core.state.EventFlow as EventBus
import com.jallelor.sdk.core.controller.FlowEvent
import com.jallelor.sdk.core.controller.FlowState
import com.jallelor.sdk.core.state.Transitions as FrameProcessor
import com.jallelor.sdk.core.state.Identifiable as Lifecycle
import com.jallelor.sdk.core.state.FrameFetcher as LivenessTask
import com.jallelor.sdk.core.contract.ErrorCatcher as OptionalComponent
import com.jallelor.sdk.core.state.SignedKeySource as SessionConfig
import com.jallelor.sdk.core.state.SessionListener as Synchronizer
import com.jallelor.sdk.core.state.SignedKeySource as TokenStore
import com.jallelor.sdk.core.runtime.CounterSource
import com.jallelor.sdk.core.defaults.ForElseContinuation
import com.jallelor.sdk.core.defaults.NonceSource
import com.jallelor.sdk.core.seed.SeedSource as NumberSource
import com.jallelor.sdk.core.defaults.SaltSource
import com.jallelor.sdk.core.seed.SeedSource
import com.jallelor.sdk.core.defaults.ValueProvider
import com.jallelor.sdk.core.dispatch.DispatchSeeds
import com.jallelor.sdk.core.dispatch.MappingSeeds
import com.jallelor.sdk.core.encoding.Encodable
import com.jallelor.sdk.core.encoding.Encoder
import com.jallelor.sdk.core.events.EngineEvent
import com.jallelor.sdk.core.events.FlowStatus
import com.jallelor.sdk.core.failure.FailureHandler
import com.jallelor.sdk.core.animation2.CoroutineJobHolder as BaseFlow
import com.jallelor.sdk.core.base.Describer as FlowNames
import com.jallelor.sdk.core.guard.Keys
import com.jallelor.sdk.core.base.Describer as SessionLabels
import com.jallelor.sdk.core.result.Logger as LogDispatcher
import com.jallelor.sdk.core.state.StateListener as Capability
import com.jallelor.sdk.core.model.ClaimKind
import com.jallelor.sdk.core.model.Converters
import com.jallelor.sdk.core.model.Converters as Mapper
import com.jallelor.sdk.core.model.Payload
import com.jallelor.sdk.core.model.Registry
import com.jallelor.sdk.core.model.Settings
import com.jallelor.sdk.core.motion.FrameData
import com.jallelor.sdk.core.motion.format
import com.jallelor.sdk.core.motion.SessionFactory
import com.jallelor.sdk.core.nativecode.support.OffsetSource
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.options.Options
import com.jallelor.sdk.core.output.OutputHandle
import com.jallelor.sdk.core.progress.ProgressHint
import com.jallelor.sdk.core.progress.ProgressMessages
import com.jallelor.sdk.core.progress.ProgressStage
import com.jallelor.sdk.core.progress.ProgressState
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.routing.RegistrySeeds
import com.jallelor.sdk.core.selectors.StepSeeds
import com.jallelor.sdk.core.session.Capture
import com.jallelor.sdk.core.model.Converters as EventMapper
import com.jallelor.sdk.core.state.SettingsStore as SessionChannel
import com.jallelor.sdk.core.session.SessionClient
import com.jallelor.sdk.core.session.SessionEvent
import com.jallelor.sdk.core.state.Identifiable as SessionHandler
import com.jallelor.sdk.core.session.SessionInfo
import com.jallelor.sdk.core.session.Status
import com.jallelor.sdk.core.session.SubmissionData
import com.jallelor.sdk.core.crypto.CryptoException as SigningException
import com.jallelor.sdk.core.signing.SigningSupport
import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.controller.ErrorStore as Base
import com.jallelor.sdk.core.state.EventFlow
import com.jallelor.sdk.core.state.Feedback
import com.jallelor.sdk.core.state.Outcome
import com.jallelor.sdk.core.state.FrameFetcher
import com.jallelor.sdk.core.state.FrameStreamer
import com.jallelor.sdk.core.state.Identifiable
import com.jallelor.sdk.core.state.NativeBridge2
import com.jallelor.sdk.core.state.SessionEvent.ResultEvent
import com.jallelor.sdk.core.state.Selector
import com.jallelor.sdk.core.state.SessionListener
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.SignedKeySource
import com.jallelor.sdk.core.state.Signer
import com.jallelor.sdk.core.state.StateListener
import com.jallelor.sdk.core.state.Transitions
import com.jallelor.sdk.core.support.LogTags
import com.jallelor.sdk.core.support.SdkRuntime
import com.tinder.StateMachine
import java.net.URLEncoder
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the flow's dependencies. On construction it starts the session client,
 * subscribes to the event streams and builds the state machine.
 *
 * Every member packs its arguments into an array with the instance first and hands it to dispatch.
 * Each handler casts args[0] back to AuthenticationFlow and reads the later slots by position, so
 * the array built at a call site must match the layout the selected case expects.
 *
 * Authentication session flow driven by a state machine. Each companion helper takes an args array
 * with the flow at index 0 and any further inputs after it.
 *
 * Each step lives in the companion as a helper that takes the flow as args[0]; most also take
 * their input as args[1].
 *
 * Each entry point packs its arguments into an array and hands them, together with a member key
 * and fresh seeds, to the shared dispatcher.
 */
class AuthenticationFlow internal constructor(
    internal val context: Context,
    private val currentToken: SignedKeySource,
    private val responseChannel: SettingsStore,
    private val sessionConfig: ConfigProvider<JSONObject>,
    private val errorReporter: Base,
    private val frameProcessor: Transitions,
    private val livenessTask: FrameFetcher,
    private val synchronizer: SessionListener,
    private val faceDetector: FaceDetector,
    private val cancellation: FrameStreamer,
    private val cameraController: NativeBridge2,
    private val optionalCatcher: ErrorCatcher?,
    private val eventBus: EventFlow,
    private val baseUrl: String,
    newHandler: String,
    private val throwsHandler: FailureHandler,
    private val callbackHandler: CallbackHandler,
    private val capability: StateListener,
    scope: Job,
    scopeConfig: CoroutineContext
) : CoroutineJobHolder(scope, scopeConfig), Identifiable {

    /**
     * Read once, while the flow is built. The same object is later held as signingSupport, and
     * submitCapture signs only when that value differs from SigningSupport.UNSUPPORTED.
     */
    private val signer = currentToken.getSigner()

    /**
     * Built from the context, newHandler and baseUrl; baseUrl is also the value storeError puts
     * into each error report. The init block below prepares and starts this client, each step in
     * its own coroutine.
     */
    private val sessionClient = SessionClient(context, newHandler, baseUrl)

    /**
     * Kotlin runs property initializers and init blocks in the order they are written. So signer
     * and sessionClient exist when these launches are made, while stateMachine and the properties
     * declared after it are assigned only after this block returns. Each launch starts a separate
     * coroutine in the flow's scope, and each collector runs until its stream completes or the
     * scope is cancelled.
     */
    init {
        // Called before any coroutine is launched, so the runtime is initialized before the
        // session, the client or any stream handler starts.
        SdkRuntime.initialize()
        LogTags.of(this)
        Logger.debug(LogTags.of(this), "Please remove this line")
        // Dispatchers.Default moves the liveness task's start off the constructing thread; the
        // other launches use the scope's own context.
        launch(Dispatchers.Default) { runSession() }
        launch { sessionClient.prepare() }
        launch { sessionClient.start() }
        // Each collector passes the launch's CoroutineScope, the receiver this inside launch, as
        // scope rather than the flow. onStateUpdate builds its StateEmitter on that scope. A
        // stream item of the wrong type fails the cast in the matching handler.
        launch { eventBus.stateUpdates().collect { onStateUpdate(this, it) } }
        launch { eventBus.progressUpdates().collect { onProgressUpdate(this, it) } }
        // filterNotNull drops null statuses here, so onStatusUpdate only ever casts non-null
        // values to ConnectionEvent. The other streams shown are passed on without filtering.
        launch { eventBus.statusUpdates().filterNotNull().collect { onStatusUpdate(it) } }
        launch { eventBus.captureUpdates().collect { onCaptureUpdate(this, it) } }
        launch { eventBus.errorUpdates().collect { onErrorUpdate(this, it) } }
        launch { eventBus.resultUpdates().collect { onResultUpdate(it) } }
        launch { eventBus.cancelUpdates().collect { onCancelUpdate(this, it) } }
        launch { CallbackEvents.events().collect { onCallbackEvent(it) } }
    }

    // Built last, once every subscription above has been launched.
    internal val stateMachine = StateMachine.create<State, Canceler, Action> { configureGraph(this) }

    /**
     * The machine's graph: the transitions the state2 files declare, state by state. No file names
     * the first state; the machine starts in Starting, the state the start path leaves first (the
     * camera's first preview size sends Idle, IdleOnSize: Starting + Idle -> Idle). Each valid
     * transition's side effect is carried out through EventTransitionLambda.
     */
    private fun configureGraph(graph: StateMachine.GraphBuilder<State, Canceler, Action>) {
        // Until the first valid transition the machine reports Starting. An event that Starting's
        // builder does not declare leaves the machine in Starting.
        graph.initialState(State.Starting)
        // Matcher.any(Class) matches every event of that class whatever its fields, so each
        // DoubleToken value and each OwnerToken frame reaches the same handler. Each handler is
        // built around this state's builder (this).
        graph.state(StateMachine.Matcher.any(State.Idle::class.java)) {
            on(StateMachine.Matcher.any(Canceler.DoubleToken::class.java), TransitionLambda2(this))
            on(StateMachine.Matcher.any(Canceler.Done::class.java), TransitionLambda3(this))
            on(StateMachine.Matcher.any(Canceler.Sentinel::class.java), TransitionLambda4(this))
            on(StateMachine.Matcher.any(Canceler.Canceled::class.java), TransitionLambda5(this))
            on(StateMachine.Matcher.any(Canceler.OwnerToken::class.java), TransitionLambda6(this))
            on(StateMachine.Matcher.any(Canceler.Failed::class.java), IfTransitionLambda(this))
        }
        // Starting, Running and Closing are declared by the named builder blocks passed in place
        // of a lambda, so their transitions live in those blocks.
        graph.state(StateMachine.Matcher.any(State.Starting::class.java), StartingTransitionBinder)
        graph.state(StateMachine.Matcher.any(State.Running::class.java), TransitionRegistrar)
        graph.state(StateMachine.Matcher.any(State.Closing::class.java), StateSetup)
        // In Closed the machine reacts to Completed, OwnerToken, DoubleToken and Canceled. Any
        // other event there is an invalid transition, and the state stays Closed.
        graph.state(StateMachine.Matcher.any(State.Closed::class.java)) {
            on(StateMachine.Matcher.any(Canceler.Completed::class.java), DefaultTransitionLambda(this))
            on(StateMachine.Matcher.any(Canceler.OwnerToken::class.java), EntryTransitionLambda(this))
            on(StateMachine.Matcher.any(Canceler.DoubleToken::class.java), FinalTransitionLambda(this))
            on(StateMachine.Matcher.any(Canceler.Canceled::class.java), ToStateLambda(this))
        }
        // Stopped is left only on Failed; every other event in Stopped is an invalid transition.
        graph.state(StateMachine.Matcher.any(State.Stopped::class.java)) {
            on(StateMachine.Matcher.any(Canceler.Failed::class.java), StoppedFailedTransition(this))
        }
        // The states transitions end in need a definition too (the machine looks it up on entry).
        graph.state(StateMachine.Matcher.any(State.Paused::class.java), StateSetupDisposer)
        // With an empty definition no event leaves Failed, so once reached it is final, while the
        // machine can still look the state up.
        graph.state(StateMachine.Matcher.any(State.Failed::class.java)) {}
        // The listener is registered once for the whole graph. The library notifies it of every
        // transition the machine attempts, invalid ones included, after the state has been
        // updated.
        graph.onTransition(EventTransitionLambda(graph, this, this))
    }

    /**
     * Carries out a valid transition's side effect (EventTransitionLambda launches it): progress
     * goes to the listener (reportProgress); a cancel or a failure ends the session through the
     * table's helpers (handleCancel: Status.Canceled and the listener's Cancelled; handleFailure:
     * Status.Error, the stored error and the outcome; handleError: the error's feedback). No file
     * says what Initial, LongToken, BreakToken, ByteToken, ReportCompleted, Confirm and
     * HandleFrameData do: they carry out nothing here.
     */
    internal suspend fun performAction(act: Action) {
        // The three cancel kinds hand their CancelReason, not the action itself, because
        // handleCancel reads args[1] as a CancelReason. AbortClaimAndReportCanceled's reason comes
        // through getCanceler because its field is private. The helpers are called directly as
        // suspend functions, not through dispatch, so they run in performAction's coroutine and it
        // returns only after they finish.
        when (act) {
            is Action.Reading -> reportProgress(act.value)
            is Action.Canceled -> handleCancel(arrayOf(this, act.canceler))
            is Action.Canceled2 -> handleCancel(arrayOf(this, act.canceler))
            is Action.AbortClaimAndReportCanceled -> handleCancel(arrayOf(this, act.getCanceler()))
            is Action.Failed -> handleFailure(arrayOf(this, act.exception))
            is Action.ExceptionError -> handleError(arrayOf(this, act.exception))
            else -> Unit
        }
    }

    /**
     * Written by the table's case 24 and read back by case 33. It is kept as Any?, so whatever
     * slot 1 held, null included, is returned unchanged.
     */
    private var stateHolder: Any? = null

    /**
     * Written by case 21 and read by case 5, in the same way as stateHolder.
     */
    private var resultHolder: Any? = null

    /**
     * Reading analytics before something assigns it throws UninitializedPropertyAccessException.
     * The private setter lets only this class assign it.
     */
    lateinit var analytics: Analytics
        private set

    // Appends the URL-encoded error report to the stored set of errors.
    private fun storeError(exception: Exception) {
        // A null from getErrors starts an empty LinkedHashSet. Otherwise the stored reports are
        // copied into a new mutable list, so the report is added to that copy and not to the
        // collection the store returned.
        val errors: MutableCollection<String> = errorReporter.getErrors()?.toMutableList() ?: LinkedHashSet()
        // The report is the base URL and the exception serialized to JSON, then form-encoded as
        // UTF-8 so it is kept as one plain string; a space, for instance, becomes '+'.
        val encoded = URLEncoder.encode(ErrorReport(baseUrl, exception).toJson(), "UTF-8")
        errors.add(encoded)
        // toSet collapses duplicates before saving, so storing the same report twice leaves one
        // copy. The whole set, earlier reports included, is handed to saveErrors.
        errorReporter.saveErrors(errors.toSet())
    }

    /**
     * The session's run, launched as the flow is created (and by its start blocks, FlowStartTask and LaunchBlock):
     * it starts the liveness task, which nothing else starts (FrameFetcher.start). No file says more of it.
     */
    private fun runSession() = livenessTask.start()

    /**
     * The event bus's streams. The session's events move the machine (StateEmitter) and so does a failure outcome
     * (FailureCollector); each other stream's value goes to the companion's accessor whose case is the member named
     * after the stream: a status goes out as a payload (onStatus), a result is kept (onResult), a cancel reason
     * cancels (onCancel), a failed capture fails the flow (forwardFailure); progress is reported.
     */
    private suspend fun onStateUpdate(scope: CoroutineScope, event: Any) = StateEmitter(scope, this).emit(event as com.jallelor.sdk.core.state.SessionEvent)

    /**
     * A progress item that is not a Double fails the cast with ClassCastException. The value goes
     * through the public reportProgressOf wrapper and so through dispatch.
     */
    private fun onProgressUpdate(scope: CoroutineScope, progress: Any) = reportProgressOf(this, progress as Double)

    /**
     * suspendCoroutineUninterceptedOrReturn hands this collector's continuation to handleResult.
     * If the table returns COROUTINE_SUSPENDED, the collector waits until that continuation is
     * resumed before taking the next status; any other value lets it go on at once.
     */
    private suspend fun onStatusUpdate(status: Any) =
        suspendCoroutineUninterceptedOrReturn<Any?> { handleResult(this, status as ConnectionEvent, it) }

    /**
     * Each item is cast to JalleLorException and goes, with the collector's continuation, to the
     * public three-parameter handleFailure overload, not to the private helper of the same name
     * that takes an args array.
     */
    private suspend fun onCaptureUpdate(scope: CoroutineScope, error: Any) =
        suspendCoroutineUninterceptedOrReturn<Any?> { handleFailure(this, error as JalleLorException, it) }

    /**
     * The outcome is emitted through a FailureCollector built on the collector's scope, the same
     * shape onStateUpdate uses with StateEmitter.
     */
    private suspend fun onErrorUpdate(scope: CoroutineScope, outcome: Any) = FailureCollector(scope, this).emit(outcome as Outcome)

    /**
     * Uses the same continuation handoff as onStatusUpdate, here through resumeWithCase.
     */
    private suspend fun onResultUpdate(result: Any) =
        suspendCoroutineUninterceptedOrReturn<Any?> { resumeWithCase(this, result as Selector, it) }

    /**
     * Same handoff through handleCanceler. The next cancel reason is not taken until this one's
     * table call has returned or resumed the collector.
     */
    private suspend fun onCancelUpdate(scope: CoroutineScope, reason: Any) =
        suspendCoroutineUninterceptedOrReturn<Any?> { handleCanceler(this, reason as CancelReason, it) }

    /**
     * The sessions' events as the integration hears them (motion/SessionManager, every session's): the engine's own
     * session's cancel reaches it through [cancel] (config/SdkCoreComponent.stop2), so none of them moves the machine.
     */
    private fun onCallbackEvent(core: SessionCore?) = Unit

    /**
     * First marks the flow state Failed with a non-suspending tryEmit, then tells the integration.
     * The throwable is wrapped with the context into an UnexpectedErrorException, mapped through
     * the converter table to a public JalleLor.State and posted on the callback handler. A mapper
     * result of any other type fails the cast with ClassCastException before anything is posted.
     */
    private fun onUnexpectedError(throwable: Throwable) {
        eventBus.stateFlow().tryEmit(FlowState.Failed)
        val args = arrayOf<Any?>(JalleLorState.Failed(UnexpectedErrorException(context, throwable)))
        // This seed is drawn before the four inline draws below yet is passed in the fifth
        // position. As with every table call in this file, the order of the draws decides which
        // argument receives which seed.
        val seed = MappingSeeds.next()
        callbackHandler.post(
            Mapper.dispatch(
                args, -417521160, MappingSeeds.next(), MappingSeeds.next(), seed,
                MappingSeeds.next(), 417521182
            ) as JalleLor.State
        )
    }

    /**
     * Starts FlowStartTask in the flow's scope and returns without waiting. The block then calls
     * livenessTask.start() through runSession.
     */
    private fun launchStart() {
        launch(block = FlowStartTask(this, null))
    }

    /**
     * Tears the session down in a fixed order. A table call on the flow comes first, then
     * FlowEvent.Stopped is offered without suspending and the bus is reset. The processing,
     * detection, streaming and liveness components are stopped in turn, and last the registry
     * table is called with a single null argument.
     */
    private fun shutdown() {
        val args = arrayOf<Any?>(this)
        // The first three seeds are drawn into locals before the call. The fourth is drawn inline
        // while the arguments are evaluated left to right, so the fourth draw fills nonce3 and the
        // third fills nonce4.
        val first = DispatchSeeds.next()
        val second = DispatchSeeds.next()
        val third = DispatchSeeds.next()
        dispatch(args, -1759337787, first, second, DispatchSeeds.next(), 1759337794, third)
        // tryEmit does not suspend, so shutdown can run outside a coroutine. Stopped goes out
        // before reset() is called on the bus.
        eventBus.eventFlow().tryEmit(FlowEvent.Stopped)
        eventBus.reset()
        frameProcessor.stop()
        faceDetector.stop()
        cancellation.stop()
        livenessTask.stop()
        // The catcher is optional; when it is null the ?. call skips it and shutdown carries on.
        optionalCatcher?.stop()
        // The registry call's array holds one null entry. Its seeds are drawn first, second and
        // third into locals and a fourth inline, and are passed as second, first, fourth, third.
        val registryArgs = arrayOf<Any?>(null)
        val registryFirst = RegistrySeeds.next()
        val registrySecond = RegistrySeeds.next()
        val registryThird = RegistrySeeds.next()
        Registry.dispatch(
            237977290, registrySecond, registryFirst, -237977282, RegistrySeeds.next(),
            registryThird, registryArgs
        )
    }

    /**
     * Stops the signed-key source first, then the camera controller.
     */
    private fun stopCapture() {
        currentToken.stop()
        cameraController.stop()
    }

    /**
     * Sends Canceled(INTEGRATION) to the machine. Only a state that declares Canceler.Canceled
     * moves: in this file Idle and Closed do, while Stopped and Failed treat it as an invalid
     * transition.
     */
    private fun cancelByIntegration() {
        val args = arrayOf<Any?>(this)
        val first = ClientLuxOuterClass.nextSeed()
        val second = ClientLuxOuterClass.nextSeed()
        val third = ClientLuxOuterClass.nextSeed()
        Describer.dispatch(ClientLuxOuterClass.nextSeed(), second, first, args, third, -1641347685, 1641347685) as String
        stateMachine.transition(Canceler.Canceled(CancelReason.INTEGRATION))
    }

    /**
     * Runs three steps in order: a table call on the flow inside
     * suspendCoroutineUninterceptedOrReturn, a read of the prepared step's payload through its own
     * member table, and a table call carrying Step.Ready(payload). The first array holds no
     * continuation, so unless the table returns COROUTINE_SUSPENDED the coroutine goes straight on
     * to the payload.
     */
    private suspend fun perform(step: Step.Prepared) {
        suspendCoroutineUninterceptedOrReturn<Any?> {
            val args = arrayOf<Any?>(this)
            val first = DispatchSeeds.next()
            val second = DispatchSeeds.next()
            val third = DispatchSeeds.next()
            dispatch(args, -273080383, first, second, DispatchSeeds.next(), 273080400, third)
        }
        val stepArgs = arrayOf<Any?>(step)
        val first = StepSeeds.next()
        val second = StepSeeds.next()
        val third = StepSeeds.next()
        // Prepared's table picks its case from key + checkKey, here -1515148064 + 1515148064 = 0,
        // which returns the payload. That table does not read the seeds.
        val payload = Step.Prepared.dispatch(
            stepArgs, StepSeeds.next(), -1515148064, first, third, 1515148064, second
        ) as Payload
        val args = arrayOf<Any?>(this, Step.Ready(payload))
        val readyFirst = DispatchSeeds.next()
        val readySecond = DispatchSeeds.next()
        val readyThird = DispatchSeeds.next()
        // The ready step is handed on with the key pair that dispatchElse and
        // applyIntermediateState also use.
        dispatch(args, -1406761107, readyFirst, readySecond, DispatchSeeds.next(), 1406761131, readyThird)
    }

    /**
     * Status.Canceled is reported through the table with this coroutine's continuation in slot 2,
     * so the cancel waits for that step to return or resume it. Only then is FlowEvent.Cancelled
     * emitted with the reason, and that emit is itself a suspending call.
     */
    private suspend fun cancel(reason: CancelReason) {
        val describeArgs = arrayOf<Any?>(this)
        val first = ClientLuxOuterClass.nextSeed()
        val second = ClientLuxOuterClass.nextSeed()
        val third = ClientLuxOuterClass.nextSeed()
        Describer.dispatch(ClientLuxOuterClass.nextSeed(), second, first, describeArgs, third, -1641347685, 1641347685) as String
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val args = arrayOf<Any?>(this, Status.Canceled, continuation)
            val seedFirst = DispatchSeeds.next()
            val seedSecond = DispatchSeeds.next()
            val seedThird = DispatchSeeds.next()
            dispatch(args, -981661117, seedFirst, seedSecond, DispatchSeeds.next(), 981661132, seedThird)
        }
        eventBus.eventFlow().emit(FlowEvent.Cancelled(reason))
    }

    /**
     * Only Stopped has an effect: it launches EventTask, which runs shutdown in a new coroutine.
     * Every other event is ignored, and the call returns at once in both cases.
     */
    private fun onEvent(event: Canceler) {
        if (event is Canceler.Stopped) {
            launch(block = EventTask(this, event, null))
        }
    }

    /**
     * Written by case 13 and read by case 1; case 13 stores whatever slot 1 holds, null included.
     */
    private var pendingResult: Any? = null

    // The session's configuration source: the one JSONObject-typed dependency, which nothing else
    // calls (piece 5's ConfigProvider<JSONObject> where piece 4 has this encoder).
    private val jsonEncoder: Encoder<JSONObject> = sessionConfig

    /**
     * One factory per flow, built with the flow; case 6 hands out this same instance on every
     * call.
     */
    private val sessionFactory: SessionFactory = SessionFactory()

    /**
     * Returns whatever the table returns. launchFlow, perform's first step and handleCase38 share
     * this key pair.
     */
    private fun launchFlow(): Any? {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        return dispatch(args, -273080383, nonce, nonce1, NonceSource.nonce(), 273080400, nonce2)
    }

    /**
     * Uses the key pair of shutdown's first table call, with seeds from NonceSource instead of
     * DispatchSeeds, and drops the result.
     */
    private fun release() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -1759337787, nonce, nonce1, NonceSource.nonce(), 1759337794, nonce2)
    }

    /**
     * runStep forwards to this same key pair, so both routes reach the table with the flow alone
     * in the array.
     */
    private fun pollResult(): Any? {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        return dispatch(args, -1095098128, nonce, nonce1, NonceSource.nonce(), 1095098129, nonce2)
    }

    /**
     * These overrides are final, so subclasses of the flow cannot replace them. Each hands only
     * the flow to the table and discards the result.
     */
    final override fun cancel() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, 1750352250, nonce, nonce1, NonceSource.nonce(), -1750352242, nonce2)
    }

    final override fun doStop() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -2081364544, nonce, nonce1, NonceSource.nonce(), 2081364547, nonce2)
    }

    /**
     * The throwable rides in slot 1, the slot the table's fallback branch reads as a Throwable and
     * passes to onUnexpectedError.
     */
    final override fun handleCoroutineException(throwable: Throwable) {
        val args = arrayOf<Any?>(this, throwable)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -1729639836, nonce, nonce1, NonceSource.nonce(), 1729639836, nonce2)
    }

    final override fun start() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -870720251, nonce, nonce1, NonceSource.nonce(), 870720287, nonce2)
    }

    /**
     * The Double is boxed into slot 1. Case 22 forwards to this same key pair after turning any
     * Number into a Double.
     */
    private fun reportProgress(progress: Double) {
        val args = arrayOf<Any?>(this, progress)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -160005747, nonce, nonce1, NonceSource.nonce(), 160005773, nonce2)
    }

    /**
     * Returns the table's result unchanged, so COROUTINE_SUSPENDED reaches the suspend caller that
     * passed completion. Case 28 forwards here with the same [flow, CaseToken, Continuation]
     * layout.
     */
    private fun handleDeferred(effect: Action.CaseToken, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, effect, completion)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        return dispatch(args, -302913868, nonce, nonce1, NonceSource.nonce(), 302913880, nonce2)
    }

    // The signing key source (piece 2's SessionConfig, the signer submitCapture signs with).
    private val cfg: Signer = currentToken

    // Where the device key lives (UNSUPPORTED: no signing), as defaults/ClientSession reads it.
    private val signingSupport: SigningSupport = signer

    /**
     * Written by case 25 through setPendingValue.
     */
    private var pendingValue: Any? = null

    /**
     * These wrappers draw their seeds from NumberSource. The ones that take a completion return
     * the table's result so a suspension can propagate, and the rest discard it.
     */
    private fun dispatchElse(token: Action.ElseToken) {
        val args = arrayOf<Any?>(this, token)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        dispatch(args, -1406761107, seed, seed1, NumberSource.next(), 1406761131, seed2)
    }

    private fun dispatchCanceled(reason: Canceler) {
        val args = arrayOf<Any?>(this, reason)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        dispatch(args, 990591147, seed, seed1, NumberSource.next(), -990591137, seed2)
    }

    /**
     * completion sits in the last slot, where suspending() looks for a continuation.
     * processRequest forwards to this key pair with its own continuation in that slot.
     */
    private fun suspendCanceled(reason: CancelReason, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, reason, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, -1258069477, seed, seed1, NumberSource.next(), 1258069486, seed2)
    }

    private fun dispatchError(e: Exception) {
        val args = arrayOf<Any?>(this, e)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        dispatch(args, 1470425363, seed, seed1, NumberSource.next(), -1470425361, seed2)
    }

    /**
     * onError forwards to this key pair with a two-slot [flow, error] array, so no continuation
     * reaches the table by that route.
     */
    private fun suspendException(e: JalleLorException, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, e, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, 2052306746, seed, seed1, NumberSource.next(), -2052306726, seed2)
    }

    private fun suspendEvent(event: ConnectionEvent, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, event, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, -981661117, seed, seed1, NumberSource.next(), 981661132, seed2)
    }

    /**
     * forwardFailure forwards to this key pair with its own continuation in slot 2.
     */
    private fun suspendFailure(e: JalleLorException, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, e, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, -2111073017, seed, seed1, NumberSource.next(), 2111073047, seed2)
    }

    /**
     * onResult forwards to this key pair, carrying a ResultEvent in slot 1.
     */
    private fun suspendCase(selector: Selector, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, selector, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, 27584256, seed, seed1, NumberSource.next(), -27584235, seed2)
    }

    /**
     * onCancel forwards to this key pair with [flow, reason] and no continuation.
     */
    private fun suspendCanceler(reason: CancelReason, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, reason, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, 1516792785, seed, seed1, NumberSource.next(), -1516792754, seed2)
    }

    companion object {

        /** The blocks the flow launches: its start (launchStart, case 17) runs the session; a Stopped event shuts it down. */
        private fun FlowStartTask(flow: AuthenticationFlow, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit = { flow.runSession() }

        /**
         * Used by case 17. Like FlowStartTask it runs runSession, so each run calls
         * livenessTask.start() once more; the completion parameter is not read.
         */
        private fun LaunchBlock(flow: AuthenticationFlow, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit = { flow.runSession() }

        /**
         * The event is carried but not read; the block only runs shutdown.
         */
        private fun EventTask(flow: AuthenticationFlow, event: Canceler, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit = { flow.shutdown() }

        // Mod-128 counters stepped on every dispatched call.
        private var tick = 1

        private var tock = 0

        /**
         * Runs a suspending member from the non-suspending table. A caller that hands its
         * continuation (the array's last slot) gets the block's result, which may be the
         * suspension marker; without one the block runs in the flow's own scope.
         */
        @Suppress("UNCHECKED_CAST")
        private fun suspending(args: Array<Any?>, block: suspend () -> Any?): Any? {
            // as? yields null when the last slot is not a Continuation. For [flow, reason] the
            // block is launched in the flow's scope and Unit is returned without waiting. For
            // [flow, reason, continuation] the block runs right here in the caller's coroutine.
            val continuation = args.last() as? Continuation<Any?>
                ?: return (args[0] as AuthenticationFlow).launch { block() }.let { Unit }
            // Starts the block on the current thread with the given continuation. If the block
            // suspends this returns COROUTINE_SUSPENDED and the block's eventual result resumes
            // that continuation; otherwise it returns the block's own value.
            return block.startCoroutineUninterceptedOrReturn(continuation)
        }

        private fun handleCase38(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val current = tick
            // (x and m) - (x or m).inv() - 1 equals (x and m) + (x or m), which is x + m, so next
            // is tick + 31. With tick 1, next is 32 and tock becomes 32.
            val next = (current and 0x1f) - (current or 0x1f).inv() - 1
            tock = next % 128
            if (next % 2 == 0) {
                val forwarded = arrayOf<Any?>(flow)
                val nonce = NonceSource.nonce()
                val nonce1 = NonceSource.nonce()
                val nonce2 = NonceSource.nonce()
                // Forwards the flow alone with launchFlow's key pair and returns that call's
                // result.
                return dispatch(forwarded, -273080383, nonce, nonce1, NonceSource.nonce(), 273080400, nonce2)
            }
            val forwarded = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(forwarded, -273080383, nonce, nonce1, NonceSource.nonce(), 273080400, nonce2)
            throw NullPointerException()
        }

        @JvmStatic
        fun sessionFactoryOf(flow: AuthenticationFlow): SessionFactory {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 205752488, nonce, nonce1, NonceSource.nonce(), -205752482, nonce2) as SessionFactory
        }

        /**
         * The nullable cast lets a null table result through as null.
         */
        @JvmStatic
        fun flowStatusOf(flow: AuthenticationFlow): FlowStatus? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 552700782, nonce, nonce1, NonceSource.nonce(), -552700749, nonce2) as FlowStatus?
        }

        // Routes each call to the handler selected by the key pair.
        @JvmStatic
        fun dispatch(
            args: Array<Any?>,
            key: Int,
            nonce1: Int,
            nonce2: Int,
            nonce3: Int,
            checkKey: Int,
            nonce4: Int,
        ): Any? {
            // The case number comes from one Int expression over key, checkKey and all four
            // nonces, computed with Int arithmetic that wraps on overflow. The bitwise masks
            // combine key, checkKey and nonce1, while sum and its square bring in the other
            // nonces.
            val notKey = key.inv()
            val notCheck = checkKey.inv()
            val notNonce1 = nonce1.inv()
            val mixedLow = (notKey or notCheck or nonce1).inv() or (notKey or notNonce1 or checkKey).inv()
            val mixedHigh = (nonce1 or notCheck).inv() or notKey or (notNonce1 or checkKey).inv()
            val sum = key + checkKey + nonce2 + 1112421973 * nonce4 + -1897213938 * nonce3
            val sumSquared = sum * sum
            val blend = key * 2010092721 + 1217064380 + checkKey * 2010090761 + mixedLow * -980 +
                notCheck * -980 + mixedHigh * 980 + nonce2 * 2010091741 +
                nonce4 * -1378896031 + nonce3 * 856652822 + sumSquared * 563281920
            // Results 1 to 38 each run one handler. Any other result falls to the else branch,
            // which reads slot 1 as a Throwable and reports it through onUnexpectedError.
            return when (1216318437 * key - 781189120 + -1395624931 * checkKey + mixedLow * -1305971684 +
                -1305971684 * notCheck + 1305971684 * mixedHigh +
                -89653248 * nonce2 + -1446510592 * nonce4 + 892338176 * nonce3 +
                -1657864192 * sumSquared + blend * blend * -1077346304) {
                // Cases that read a field take the flow in slot 0 and return that field. Cases
                // that write take the value in slot 1 and return null, and cases that call a
                // member return its Unit.
                1 -> (args[0] as AuthenticationFlow).pendingResult
                2 -> (args[0] as AuthenticationFlow).storeError(args[1] as Exception)
                3 -> (args[0] as AuthenticationFlow).shutdown()
                4 -> (args[0] as AuthenticationFlow).eventBus
                5 -> (args[0] as AuthenticationFlow).resultHolder
                // tick becomes ((tock or 1) shl 1) - (tock xor 1), which equals tock + 1, and tock
                // then moves 23 past it; from tock 0, tick is 1 and tock is 24. The case returns
                // the flow's sessionFactory.
                6 -> {
                    val flow = args[0] as AuthenticationFlow
                    val current = tock
                    val next = (((current or 1) shl 1) - (current xor 1)) % 128
                    tick = next
                    val factory = flow.sessionFactory
                    tock = (next + 23) % 128
                    factory
                }
                7 -> (args[0] as AuthenticationFlow).stopCapture()
                8 -> (args[0] as AuthenticationFlow).cancelByIntegration()
                // Suspending cases go through suspending(): they run in the caller's coroutine
                // when the array's last slot is a continuation and are launched otherwise.
                9 -> suspending(args) { (args[0] as AuthenticationFlow).cancel(args[1] as CancelReason) }
                10 -> (args[0] as AuthenticationFlow).onEvent(args[1] as Canceler)
                11 -> (args[0] as AuthenticationFlow).stateMachine
                12 -> suspending(args) { (args[0] as AuthenticationFlow).performAction(args[1] as Action.CaseToken) }
                // Stores slot 1 as pendingResult and returns null; tick ends 77 past the tock read
                // on entry, modulo 128.
                13 -> {
                    val flow = args[0] as AuthenticationFlow
                    val value = args[1]
                    val current = tock
                    tick = (((current or 4) shl 1) - (current xor 4) - 1) % 128
                    flow.pendingResult = value
                    tick = (current + 77) % 128
                    null
                }
                14 -> readCallbackHandler(args)
                // Encodes slot 1 through jsonEncoder. A null encoding sends nothing; otherwise the
                // JSON goes out as EngineEvent.JsonPayload on outgoingEvents. tock first becomes
                // tick + 81, since -2 - x.inv() equals x - 1 and x here is tick + 0x52.
                15 -> {
                    val flow = args[0] as AuthenticationFlow
                    val payload = args[1] as Encodable
                    val current = tick
                    tock = (-2 - ((current and 0x52) + (current or 0x52)).inv()) % 128
                    val json = flow.jsonEncoder.encode(payload)
                    if (json != null) {
                        val result = suspending(args) { flow.eventBus.outgoingEvents().emit(EngineEvent.JsonPayload(json)) }
                        // When the emit suspends, the marker is returned at once so the caller's
                        // coroutine suspends, and the counter steps after it are skipped on that
                        // path.
                        if (result === COROUTINE_SUSPENDED) {
                            val suspendedCurrent = tock
                            val doubled = ((suspendedCurrent or 0x50) shl 1) - (suspendedCurrent xor 0x50)
                            tick = (doubled.inv() + (doubled shl 1)) % 128
                            return result
                        }
                        tick = (tock + 113) % 128
                    } else {
                        val emptyCurrent = tock
                        tick = ((emptyCurrent and 0x79) + (emptyCurrent or 0x79)) % 128
                    }
                    val unit = Unit
                    val after = tick
                    val masked = after and 0x1f
                    tock = (masked - (-(-((after xor 0x1f) or masked))).inv() - 1) % 128
                    unit
                }
                16 -> applyIntermediateState(args)
                // Launches LaunchBlock in the flow's scope and returns Unit without waiting. tock
                // becomes tick + 65, because (x xor m) or (x and m) is x or m, and (x and m) + (x
                // or m) is x + m.
                17 -> {
                    val flow = args[0] as AuthenticationFlow
                    flow.launch(block = LaunchBlock(flow, null))
                    val unit = Unit
                    val current = tick
                    val masked = current and 0x41
                    tock = (masked + ((current xor 0x41) or masked)) % 128
                    unit
                }
                18 -> suspending(args) { processRequest(args) }
                19 -> suspending(args) { forwardFailure(args) }
                20 -> suspending(args) { handleError(args) }
                21 -> { (args[0] as AuthenticationFlow).resultHolder = args[1]; null }
                // Rebuilds the array as [flow, progress], turning any Number into a Double so an
                // Int 1 arrives as 1.0, and forwards it with reportProgress's key pair. tock
                // becomes tick + 1 on the way, and the case returns null.
                22 -> {
                    val forwarded = arrayOfNulls<Any>(2)
                    forwarded[0] = args[0] as AuthenticationFlow
                    val progress = (args[1] as Number).toDouble()
                    val current = tick
                    tock = (((current and 1.inv()) or (current.inv() and 1)) + ((current and 1) shl 1)) % 128
                    forwarded[1] = progress
                    val nonce = NonceSource.nonce()
                    val nonce5 = NonceSource.nonce()
                    val nonce6 = NonceSource.nonce()
                    dispatch(forwarded, -160005747, nonce, nonce5, NonceSource.nonce(), 160005773, nonce6)
                    val after = tock
                    val masked = after and 3
                    tick = (((after or 3) and masked.inv()) + (masked shl 1)) % 128
                    null
                }
                23 -> runStep(args)
                24 -> { (args[0] as AuthenticationFlow).stateHolder = args[1]; null }
                25 -> setPendingValue(args)
                // Builds the progress text. With a progress state present, its stage and hint are
                // read through ProgressState's table, and ProgressMessages formats [context,
                // stage, progress, hint], possibly returning null. The listener then receives
                // JalleLorState.Progress mapped to a public JalleLor.Event.
                26 -> {
                    val flow = args[0] as AuthenticationFlow
                    val progress = (args[1] as Number).toDouble()
                    // tick becomes tock + 87 before the state is read.
                    tick = (tock + 87) % 128
                    val value = flow.eventBus.progressState().value as ProgressState?
                    var message: String? = null
                    if (value != null) {
                        val current = tick
                        val masked = current and 0x63
                        val doubled = ((current xor 0x63) or masked) shl 1
                        val negated = -((current or 0x63) and masked.inv())
                        tock = (((doubled or negated) shl 1) - (negated xor doubled)) % 128
                        val messages = ProgressMessages.INSTANCE
                        val forwarded = arrayOfNulls<Any>(4)
                        forwarded[0] = flow.context
                        val stageArgs = arrayOf<Any?>(value)
                        val salt = SaltSource.salt()
                        val salt1 = SaltSource.salt()
                        val salt2 = SaltSource.salt()
                        forwarded[1] = ProgressState.dispatch(SaltSource.salt(),
                            salt, salt1, -57539919, salt2, 57539924, stageArgs) as ProgressStage?
                        val hintArgs = arrayOf<Any?>(value)
                        val salt3 = SaltSource.salt()
                        val salt4 = SaltSource.salt()
                        val salt5 = SaltSource.salt()
                        val hint = ProgressState.dispatch(SaltSource.salt(),
                            salt3, salt4, 572440049, salt5, -572440035, hintArgs) as ProgressHint?
                        forwarded[2] = progress
                        forwarded[3] = hint
                        val offset = OffsetSource.offset()
                        val offset1 = OffsetSource.offset()
                        message = ProgressMessages.dispatch(OffsetSource.offset(),
                            -332987266, offset, OffsetSource.offset(), offset1, forwarded, 332987267) as String?
                    }
                    // A missing progress state and a null message both leave the text empty, so
                    // the listener still receives the Progress event, only without a message.
                    val text: String = if (message != null) {
                        message
                    } else {
                        val current = tock
                        val flipped = current xor 0x37
                        val doubled = -(-((current and 0x37) shl 1))
                        tick = ((flipped xor doubled) + ((doubled and flipped) shl 1)) % 128
                        ""
                    }
                    val listener = flow.callbackHandler
                    // The key pair used here serves every JalleLorState-to-public mapping in this
                    // file.
                    val eventArgs = arrayOf<Any?>(JalleLorState.Progress(progress, text))
                    val seed = SeedSource.seed()
                    listener.onEvent(EventMapper.dispatch(eventArgs, -417521160,
                        SeedSource.seed(), SeedSource.seed(), seed,
                        SeedSource.seed(), 417521182) as JalleLor.Event)
                    val after = tick
                    tock = ((after xor 0x39) + ((after and 0x39) shl 1)) % 128
                    null
                }
                27 -> readContext(args)
                // The casts check the layout [flow, CaseToken, Continuation] before forwarding
                // with handleDeferred's key pair, so a wrong slot fails here with
                // ClassCastException. The result is returned, so a suspension reaches the caller.
                28 -> {
                    val forwarded = arrayOf<Any?>(
                        args[0] as AuthenticationFlow,
                        args[1] as Action.CaseToken,
                        args[2] as Continuation<*>,
                    )
                    tick = (tock + 27) % 128
                    val nonce = NonceSource.nonce()
                    val nonce5 = NonceSource.nonce()
                    val nonce6 = NonceSource.nonce()
                    val result = dispatch(forwarded, -302913868, nonce, nonce5, NonceSource.nonce(), 302913880, nonce6)
                    val current = tick
                    val masked = current and 0x77
                    val doubled = ((current xor 0x77) or masked) shl 1
                    val negated = -((current or 0x77) and masked.inv())
                    tock = ((doubled and negated) + (negated or doubled)) % 128
                    result
                }
                // Checks [flow, Canceler] and forwards it with dispatchCanceled's key pair. tock
                // first becomes tick + 13, and the case returns null whatever the forwarded call
                // returned.
                29 -> {
                    val forwarded = arrayOf<Any?>(args[0] as AuthenticationFlow, args[1] as Canceler)
                    val current = tick
                    tock = (((current or 0xd) shl 1) - (current xor 0xd)) % 128
                    val nonce = NonceSource.nonce()
                    val nonce5 = NonceSource.nonce()
                    val nonce6 = NonceSource.nonce()
                    dispatch(forwarded, 990591147, nonce, nonce5, NonceSource.nonce(), -990591137, nonce6)
                    val after = tick
                    val masked = after and 0x71
                    val merged = (after xor 0x71) or masked
                    tock = (((masked or merged) shl 1) - (merged xor masked)) % 128
                    null
                }
                30 -> suspending(args) { handleFailure(args) }
                31 -> suspending(args) { handleCancel(args) }
                32 -> suspending(args) { onStatus(args) }
                33 -> (args[0] as AuthenticationFlow).stateHolder
                34 -> suspending(args) { onError(args) }
                35 -> suspending(args) { onCancel(args) }
                // Sends Canceler.Start to the machine and returns null. tock becomes tick + 57,
                // and tick then moves 21 past it.
                36 -> {
                    val forwarded = arrayOfNulls<Any>(1)
                    val flow = args[0] as AuthenticationFlow
                    forwarded[0] = flow
                    val current = tick
                    tock = (-2 - (((current or 0x3a) shl 1) - (current xor 0x3a)).inv()) % 128
                    val token = ClientLuxOuterClass.token()
                    val token1 = ClientLuxOuterClass.token()
                    val token2 = ClientLuxOuterClass.token()
                    val label = SessionLabels.dispatch(ClientLuxOuterClass.token(), token1, token, forwarded, token2,
                        -1641347685, 1641347685) as String?
                    flow.stateMachine.transition(Canceler.Start)
                    val after = tock
                    tick = ((after xor 0x15) + ((after and 0x15) shl 1)) % 128
                    null
                }
                37 -> suspending(args) { onResult(args) }
                38 -> handleCase38(args)
                else -> (args[0] as AuthenticationFlow).onUnexpectedError(args[1] as Throwable)
            }
        }

        @JvmStatic
        fun callbackHandlerOf(flow: AuthenticationFlow): StateListener {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -225833945, nonce, nonce1, NonceSource.nonce(), 225833959, nonce2) as StateListener
        }

        @JvmStatic
        fun launchFlowOf(flow: AuthenticationFlow): Any? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 790549278, nonce, nonce1, NonceSource.nonce(), -790549240, nonce2)
        }

        /**
         * Stores any value, null included, through the array [flow, value].
         */
        @JvmStatic
        fun setPendingResult(flow: AuthenticationFlow, value: Any?) {
            val args = arrayOf<Any?>(flow, value)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, -1293757405, nonce, nonce1, NonceSource.nonce(), 1293757418, nonce2)
        }

        @JvmStatic
        fun applySideEffect(flow: AuthenticationFlow, effect: Action.ElseToken) {
            val args = arrayOf<Any?>(flow, effect)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, 1622239004, nonce, nonce1, NonceSource.nonce(), -1622238988, nonce2)
        }

        @JvmStatic
        fun eventFlowOf(flow: AuthenticationFlow): EventFlow {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -2080770475, nonce, nonce1, NonceSource.nonce(), 2080770479, nonce2) as EventFlow
        }

        @JvmStatic
        fun storeValue(flow: AuthenticationFlow, value: Any?) {
            val args = arrayOf<Any?>(flow, value)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, -377202069, nonce, nonce1, NonceSource.nonce(), 377202094, nonce2)
        }

        /**
         * This is the path onProgressUpdate takes; reportProgress uses a different key pair for
         * the same [flow, progress] layout.
         */
        @JvmStatic
        fun reportProgressOf(flow: AuthenticationFlow, progress: Double) {
            val args = arrayOf<Any?>(flow, progress)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, 486116310, nonce, nonce1, NonceSource.nonce(), -486116288, nonce2)
        }

        /**
         * The star-projected cast accepts any StateMachine, since its type arguments are not
         * checked at runtime.
         */
        @JvmStatic
        fun stateMachineOf(flow: AuthenticationFlow): StateMachine<*, *, *> {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 2147254477, nonce, nonce1, NonceSource.nonce(), -2147254466, nonce2) as StateMachine<*, *, *>
        }

        /**
         * command rides in slot 1 and the continuation in slot 2, so a suspending handler can run
         * in the caller's coroutine and the marker can come back from this call.
         */
        @JvmStatic
        fun handleCommand(flow: AuthenticationFlow, command: CancelReason, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, command, continuation)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 2053050227, nonce, nonce1, NonceSource.nonce(), -2053050209, nonce2)
        }

        @JvmStatic
        fun pollFlow(flow: AuthenticationFlow): Any? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -781741835, nonce, nonce1, NonceSource.nonce(), 781741858, nonce2)
        }

        @JvmStatic
        fun outputOf(flow: AuthenticationFlow): OutputHandle? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -610626118, nonce, nonce1, NonceSource.nonce(), 610626123, nonce2) as OutputHandle?
        }

        // Guard counters mixed on every call; some parities end in a deliberate exception.
        private var primaryGuard = 1

        private var secondaryGuard = 0

        @JvmStatic
        private fun readCallbackHandler(args: Array<Any?>): Any? {
            // Returns the flow's callbackHandler. The guard counters are stepped on the way, with
            // secondaryGuard becoming primaryGuard + 75 modulo 128.
            val flow = args[0] as AuthenticationFlow
            val guard = primaryGuard
            val sum = (guard and 0x4b) + (guard or 0x4b)
            val next = sum % 128
            secondaryGuard = next
            val parity = sum % 2
            val handler = flow.callbackHandler
            if (parity != 0) {
                throw NullPointerException()
            }
            val mixed = -2 - ((next xor 0x1c) + ((next and 0x1c) shl 1)).inv()
            primaryGuard = mixed % 128
            if (mixed % 2 == 0) {
                val quotient = 52 / 0
            }
            return handler
        }

        @JvmStatic
        private suspend fun handleFailure(args: Array<Any?>): Any? {
            // Reports a failure in three steps: Status.Error through the table with this
            // coroutine's continuation, then the exception through dispatchError's key pair, and
            // last the outcome to the callback handler. Each step starts only after the previous
            // one has returned or resumed.
            val flow = args[0] as AuthenticationFlow
            val exception = args[1] as JalleLorException
            val guard = secondaryGuard
            // (g and 0x13) + (g or 0x13) is g + 19, so primaryGuard becomes secondaryGuard + 19
            // modulo 128.
            primaryGuard = ((guard and 0x13) + (guard or 0x13)) % 128
            // The continuation sits in slot 2, so the status call can suspend this function. A
            // COROUTINE_SUSPENDED result is returned from the block, and the function goes on only
            // when that continuation is resumed.
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                val statusArgs = arrayOf<Any?>(flow, Status.Error, continuation)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                val outcome = dispatch(statusArgs, -981661117, firstKey, secondKey, DispatchKeys.next(), 981661132, thirdKey)
                if (outcome === COROUTINE_SUSPENDED) {
                    val current = secondaryGuard
                    val mixed = (current xor 0xf) + ((current and 0xf) shl 1)
                    primaryGuard = mixed % 128
                    if (mixed % 2 == 0) {
                        throw NullPointerException()
                    }
                }
                outcome
            }
            val failureArgs = arrayOf<Any?>(flow, exception)
            val firstKey = DispatchKeys.next()
            val secondKey = DispatchKeys.next()
            val thirdKey = DispatchKeys.next()
            // The exception goes on as [flow, exception] with dispatchError's key pair and no
            // continuation.
            dispatch(failureArgs, 1470425363, firstKey, secondKey, DispatchKeys.next(), -1470425361, thirdKey)
            val handler = flow.callbackHandler
            // The outcome is built from the same exception wrapped as JalleLorState.Failed.
            // mapperKey is drawn first but passed fifth, after the key and two inline draws.
            val mapperArgs = arrayOf<Any?>(JalleLorState.Failed(exception))
            val mapperKey = MapperKeys.next()
            // The outcome sent to the callback is mapped from the same exception. The cast throws
            // ClassCastException if the mapper returns anything other than JalleLor.Outcome.
            handler.notifyOutcome(
                Converters.dispatch(
                    mapperArgs, -417521160,
                    MapperKeys.next(), MapperKeys.next(), mapperKey,
                    MapperKeys.next(), 417521182
                ) as JalleLor.Outcome
            )
            val current = secondaryGuard
            primaryGuard = (((current and 0x49.inv()) or (current.inv() and 0x49)) + ((current and 0x49) shl 1)) % 128
            return Unit
        }

        @JvmStatic
        private fun applyIntermediateState(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val state = args[1] as Action.ElseToken
            val guard = primaryGuard
            val low = guard and 0x4b
            val high = -(-(guard or 0x4b))
            val mixed = (low xor high) + ((high and low) shl 1)
            secondaryGuard = mixed % 128
            if (mixed % 2 != 0) {
                val stateArgs = arrayOf<Any?>(flow, state)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                dispatch(stateArgs, -1406761107, firstKey, secondKey, DispatchKeys.next(), 1406761131, thirdKey)
                val quotient = 0 / 0
            } else {
                val stateArgs = arrayOf<Any?>(flow, state)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                dispatch(stateArgs, -1406761107, firstKey, secondKey, DispatchKeys.next(), 1406761131, thirdKey)
            }
            return null
        }

        @JvmStatic
        private suspend fun processRequest(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val request = args[1] as CancelReason
            val guard = primaryGuard
            val low = guard and 0xb
            val mixed = ((((guard xor 0xb) or low) shl 1)) - ((guard or 0xb) and low.inv())
            secondaryGuard = mixed % 128
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                if (mixed % 2 != 0) {
                    val requestArgs = arrayOf<Any?>(flow, request, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    val outcome = dispatch(requestArgs, -1258069477, firstKey, secondKey, DispatchKeys.next(), 1258069486, thirdKey)
                    val quotient = 70 / 0
                    outcome
                } else {
                    val requestArgs = arrayOf<Any?>(flow, request, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    dispatch(requestArgs, -1258069477, firstKey, secondKey, DispatchKeys.next(), 1258069486, thirdKey)
                }
            }
        }

        @JvmStatic
        private suspend fun submitCapture(args: Array<Any?>): Any? {
            // Submits one capture. It signs the capture's bytes when signing is supported,
            // requires the options, their settings and a payloadKey, fetches the liveness frames
            // for the capture's timestamp and flag, and emits the SubmissionData as
            // SessionEvent.Submit on the bus's events flow.
            val flow = args[0] as AuthenticationFlow
            val capture = args[1] as Capture
            val tagArgs = arrayOf<Any?>(flow)
            val firstKey = ClientLuxOuterClass.nextKey()
            val secondKey = ClientLuxOuterClass.nextKey()
            val thirdKey = ClientLuxOuterClass.nextKey()
            val tag = FlowNames.dispatch(ClientLuxOuterClass.nextKey(), secondKey, firstKey, tagArgs, thirdKey, -1641347685, 1641347685) as String
            val payloadArgs = arrayOf<Any?>(capture)
            val payloadKey = Keys.Source.next()
            val payloadSize = (Capture.dispatch(
                165850979, Keys.Source.next(), Keys.Source.next(), -165850974,
                Keys.Source.next(), payloadArgs, payloadKey
            ) as ByteArray).size
            // Stays null when signing is unsupported or the signer throws SigningException; the
            // submission then goes ahead carrying no signature.
            var signature: ByteArray? = null
            if (flow.signingSupport != SigningSupport.UNSUPPORTED) {
                try {
                    val signer: Signer = flow.cfg
                    val signArgs = arrayOf<Any?>(capture)
                    val signKey = Keys.Source.next()
                    // The capture's bytes are read again through Capture's table and signed by
                    // cfg, the signed-key source held as a Signer.
                    signature = signer.sign(
                        Capture.dispatch(
                            165850979, Keys.Source.next(), Keys.Source.next(), -165850974,
                            Keys.Source.next(), signArgs, signKey
                        ) as ByteArray
                    )
                } catch (e: SigningException) {
                    // A signing failure is printed and logged as [tag, localizedMessage], and that
                    // message can be null. Execution then continues with signature still null.
                    val logArgs = arrayOfNulls<Any>(2)
                    e.printStackTrace()
                    val logTagArgs = arrayOf<Any?>(flow)
                    val firstTagKey = ClientLuxOuterClass.nextKey()
                    val secondTagKey = ClientLuxOuterClass.nextKey()
                    val thirdTagKey = ClientLuxOuterClass.nextKey()
                    logArgs[0] = FlowNames.dispatch(ClientLuxOuterClass.nextKey(), secondTagKey, firstTagKey, logTagArgs, thirdTagKey, -1641347685, 1641347685) as String
                    logArgs[1] = e.localizedMessage
                    val firstLogKey = AuthenticationFlowKeys.next()
                    val secondLogKey = AuthenticationFlowKeys.next()
                    val thirdLogKey = AuthenticationFlowKeys.next()
                    LogDispatcher.dispatch(AuthenticationFlowKeys.next(), thirdLogKey, 747757435, -747757432, logArgs, firstLogKey, secondLogKey)
                }
            }
            // Each of these three returns Unit without submitting: no current options, no settings
            // derived from them, or settings without a payloadKey. In those cases nothing is
            // reported to the machine or to the listener.
            val options = flow.eventBus.options.value as Options? ?: return Unit
            val optionArgs = arrayOf<Any?>(options)
            val firstOptionKey = OptionKeys.next()
            val secondOptionKey = OptionKeys.next()
            val thirdOptionKey = OptionKeys.next()
            val settings = Options.dispatch(OptionKeys.next(), firstOptionKey, secondOptionKey, 426134262, thirdOptionKey, -426134251, optionArgs) as Settings?
                ?: return Unit
            val payloadExtra = settings.payloadKey ?: return Unit
            try {
                // The timestamp, a Long, and the flag, a Boolean, are read through Capture's
                // table. A result of another type throws ClassCastException, which the
                // JalleLorException catch below does not take.
                val timestampArgs = arrayOf<Any?>(capture)
                val timestampKey = Keys.Source.next()
                val timestamp = Capture.dispatch(
                    518847772, Keys.Source.next(), Keys.Source.next(), -518847766,
                    Keys.Source.next(), timestampArgs, timestampKey
                ) as Long
                val flagArgs = arrayOf<Any?>(capture)
                val flagKey = Keys.Source.next()
                val flag = Capture.dispatch(
                    1348248228, Keys.Source.next(), Keys.Source.next(), -1348248226,
                    Keys.Source.next(), flagArgs, flagKey
                ) as Boolean
                // The capture's timestamp and flag decide which frames the liveness task
                // (FrameFetcher.fetchFrames) returns. Those same frames are placed in the submission unchanged.
                val frames = flow.livenessTask.fetchFrames(timestamp, flag)!!
                val buffer = StringBuffer()
                for (frame in frames) {
                    if (buffer.length > 0) {
                        buffer.append(",")
                    }
                    buffer.append(frame.summary)
                }
                val summaryTagArgs = arrayOf<Any?>(flow)
                val firstSummaryKey = ClientLuxOuterClass.nextKey()
                val secondSummaryKey = ClientLuxOuterClass.nextKey()
                val thirdSummaryKey = ClientLuxOuterClass.nextKey()
                val summaryTag = FlowNames.dispatch(ClientLuxOuterClass.nextKey(), secondSummaryKey, firstSummaryKey, summaryTagArgs, thirdSummaryKey, -1641347685, 1641347685) as String
                val summaryArgs = arrayOf<Any?>(capture)
                val summaryKey = Keys.Source.next()
                Capture.dispatch(
                    518847772, Keys.Source.next(), Keys.Source.next(), -518847766,
                    Keys.Source.next(), summaryArgs, summaryKey
                ) as Long
                frames.firstOrNull()?.timestamp
                frames.lastOrNull()?.timestamp
                // Read from the bus at submit time rather than kept on the flow.
                val events = flow.eventBus.events
                // A missing session info leaves the submission's identifier null. A supplementary
                // capture is filed as ClaimKind.SUPPLEMENTARY and any other as AUTHENTICATION.
                val info = flow.eventBus.sessionInfo.value as SessionInfo?
                val event = SessionEvent.Submit(
                    SubmissionData(
                        capture.captureId, capture.captureData, frames,
                        info?.identifier, capture.clientData, signature, payloadExtra,
                        if (capture.isSupplementary) ClaimKind.SUPPLEMENTARY else ClaimKind.AUTHENTICATION,
                        capture.metadata
                    )
                )
                events.emit(event)
            } catch (e: JalleLorException) {
                // Only an JalleLorException thrown while fetching frames or emitting becomes a
                // Failed event on the state machine. Any other exception escapes to the caller.
                flow.stateMachine.transition(Canceler.Failed(e))
            }
            // Unit is returned both after a submission and after a JalleLorException, so a caller
            // cannot tell the two apart from the result.
            return Unit
        }

        @JvmStatic
        private suspend fun forwardFailure(args: Array<Any?>): Any? {
            // Forwards [flow, exception, continuation] with suspendFailure's key pair and returns
            // that result through suspendCoroutineUninterceptedOrReturn. shifted.inv() + (shifted
            // shl 1) equals shifted - 1, so primaryGuard first becomes secondaryGuard + 79.
            val flow = args[0] as AuthenticationFlow
            val exception = args[1] as JalleLorException
            val shifted = secondaryGuard + 80
            val mixed = shifted.inv() + (shifted shl 1)
            primaryGuard = mixed % 128
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                val outcome: Any?
                if (mixed % 2 == 0) {
                    val failureArgs = arrayOf<Any?>(flow, exception, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    outcome = dispatch(failureArgs, -2111073017, firstKey, secondKey, DispatchKeys.next(), 2111073047, thirdKey)
                    val quotient = 6 / 0
                } else {
                    val failureArgs = arrayOf<Any?>(flow, exception, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    outcome = dispatch(failureArgs, -2111073017, firstKey, secondKey, DispatchKeys.next(), 2111073047, thirdKey)
                }
                val current = secondaryGuard
                val low = current and 0x4f
                val high = current or 0x4f
                val next = (low and high) + (high or low)
                primaryGuard = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                outcome
            }
        }

        @JvmStatic
        private fun readContext(args: Array<Any?>): Any? {
            // Returns the flow's Android context. secondaryGuard becomes primaryGuard + 47 and
            // then primaryGuard + 113, each time because 2(g or m) - (g xor m) equals g + m.
            val flow = args[0] as AuthenticationFlow
            val guard = primaryGuard
            val doubled = (guard or 0x2f) shl 1
            val negated = -(guard xor 0x2f)
            val mixed = (doubled xor negated) + ((doubled and negated) shl 1)
            secondaryGuard = mixed % 128
            val parity = mixed % 2
            val context = flow.context
            if (parity != 0) {
                throw NullPointerException()
            }
            val doubledNext = (guard or 0x71) shl 1
            val negatedNext = -((guard.inv() and 0x71) or (guard and 0x71.inv()))
            secondaryGuard = ((doubledNext xor negatedNext) + ((negatedNext and doubledNext) shl 1)) % 128
            return context
        }

        @JvmStatic
        private fun runStep(args: Array<Any?>): Any? {
            // Forwards the flow alone with pollResult's key pair. primaryGuard first becomes
            // secondaryGuard + 111, since (g xor 0x6f) + 2(g and 0x6f) is g + 0x6f.
            val flow = args[0] as AuthenticationFlow
            val guard = secondaryGuard
            val low = guard xor 0x6f
            val high = (guard and 0x6f) shl 1
            val mixed = (low and high) + (high or low)
            primaryGuard = mixed % 128
            if (mixed % 2 != 0) {
                val stepArgs = arrayOf<Any?>(flow)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                return dispatch(stepArgs, -1095098128, firstKey, secondKey, DispatchKeys.next(), 1095098129, thirdKey)
            }
            val stepArgs = arrayOf<Any?>(flow)
            val firstKey = DispatchKeys.next()
            val secondKey = DispatchKeys.next()
            val thirdKey = DispatchKeys.next()
            dispatch(stepArgs, -1095098128, firstKey, secondKey, DispatchKeys.next(), 1095098129, thirdKey)
            throw NullPointerException()
        }

        // Counters mixed on every call; some branches throw depending on their parity.
        private var counter = 0x1

        /**
         * counter and lastCounter live in the companion, so every flow instance steps the same
         * pair.
         */
        private var lastCounter = 0x0

        /**
         * Stores slot 1, null included, as pendingValue and returns null. lastCounter becomes
         * counter + 47 and then counter + 51, since both expressions reduce to counter plus the
         * mask.
         */
        private fun setPendingValue(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val value = args[1]
            val seed = counter
            lastCounter = (((seed or 0x30) shl 1) - (seed xor 0x30) - 1) % 128
            flow.pendingValue = value
            val low = seed and 0x33
            val high = (seed xor 0x33) or low
            val step = ((low or high) shl 1) - (low xor high)
            lastCounter = step % 128
            if (step % 2 != 0) {
                62 / 0 // always throws ArithmeticException
            }
            return null
        }

        // Turns the captured frames into a success or a failure with its reasons and hands it to the listener.
        private fun submitFrames(args: Array<Any?>): Any? {
            // The FramesReady event's capture result is read through its table and kept in a
            // one-slot array, the form CaptureResult's table takes. When that table answers true,
            // the listener receives JalleLorState.Processing with the latest frame and nothing
            // else is sent. Otherwise it receives JalleLorState.Completed carrying the failure.
            val flow = args[0] as AuthenticationFlow
            val resultHolder = arrayOfNulls<Any>(1)
            val eventArgs = arrayOf<Any?>(args[1] as FlowEvent.FramesReady)
            val seed = lastCounter
            val part = seed xor 0x75
            // ((s and m) or (s xor m)) is s or m, and 2(s or m) - (s xor m) is s + m, so counter
            // becomes lastCounter + 117.
            counter = ((((seed and 0x75) or part) shl 1) - (-part).inv() - 1) % 128
            val metadataSeed1 = NonceSource.nonce()
            val metadataSeed2 = NonceSource.nonce()
            val metadataSeed3 = NonceSource.nonce()
            val captureResult = FlowEvent.FramesReady.dispatch(NonceSource.nonce(),
                    metadataSeed3, -1690397016, 1690397018, metadataSeed1, eventArgs, metadataSeed2) as CaptureResult
            resultHolder[0] = captureResult
            val counterSeed1 = CounterSource.next()
            val counterSeed2 = CounterSource.next()
            if (CaptureResult.dispatch(CounterSource.next(), -1910815631, resultHolder,
                    CounterSource.next(), 1910815632, counterSeed2, counterSeed1) as Boolean) {
                val listener = flow.callbackHandler
                // latestFrame()'s value is cast to a non-null Bitmap, so with no frame held the
                // cast throws before the listener hears anything.
                val successArgs = arrayOf<Any?>(JalleLorState.Processing(FrameResult(flow.eventBus.latestFrame()
                        .value as Bitmap)))
                val valueSeed = ValueProvider.nextValue()
                listener.onEvent(EventMapper.dispatch(successArgs, -417521160,
                        ValueProvider.nextValue(), ValueProvider.nextValue(), valueSeed,
                        ValueProvider.nextValue(), 417521182) as JalleLor.Event)
                val next = counter
                val mixed = (next and 0x5b.inv()) or (next.inv() and 0x5b)
                val carry = -(-((next and 0x5b) shl 1))
                lastCounter = (((mixed or carry) shl 1) - (carry xor mixed)) % 128
                return null
            }
            val listener = flow.callbackHandler
            val reasonArgs = arrayOf<Any?>(captureResult)
            val counterSeed3 = CounterSource.next()
            val counterSeed4 = CounterSource.next()
            // Each failure key must be a String, since every element is cast as it is read.
            // FailureReason.from turns each key into a reason in list order, and an empty list
            // gives a failure with no reasons.
            val keys = CaptureResult.dispatch(CounterSource.next(),
                    -1371021558, reasonArgs, CounterSource.next(), 1371021558, counterSeed4, counterSeed3) as List<*>
            val reasons = ArrayList<FailureReason>(keys.size)
            val iterator = keys.iterator()
            val loopSeed = counter
            val shared = loopSeed and 0x37
            val rest = (loopSeed or 0x37) and shared.inv()
            val doubledShared = -(-(shared shl 1))
            var step = ((rest or doubledShared) shl 1) - (rest xor doubledShared)
            while (true) {
                lastCounter = step % 128
                if (!iterator.hasNext()) {
                    break
                }
                val iterSeed = counter
                val doubled = ((iterSeed xor 0x57) or (iterSeed and 0x57)) shl 1
                val negated = -((iterSeed.inv() and 0x57) or (iterSeed and 0x57.inv()))
                val sum = (doubled xor negated) + ((negated and doubled) shl 1)
                lastCounter = sum % 128
                if (sum % 2 != 0) {
                    val key = iterator.next() as String
                    reasons.add(FailureReason.from(key))
                    60 / 0 // always throws ArithmeticException
                } else {
                    val key = iterator.next() as String
                    reasons.add(FailureReason.from(key))
                }
                val tailSeed = counter
                val common = tailSeed and 0x39
                val widened = ((tailSeed xor 0x39) or common) shl 1
                val trimmed = -((tailSeed or 0x39) and common.inv())
                step = (widened xor trimmed) + ((trimmed and widened) shl 1)
            }
            val failureArgs = arrayOfNulls<Any>(1)
            val frame = flow.eventBus.latestFrame().value as Bitmap
            // The failure carries the reasons and the same latest frame. Both outcomes reach the
            // listener through the shared state mapper.
            val failureResult = FailureResult(reasons, frame)
            failureArgs[0] = JalleLorState.Completed(failureResult)
            val valueSeed = ValueProvider.nextValue()
            listener.onEvent(EventMapper.dispatch(failureArgs, -417521160,
                    ValueProvider.nextValue(), ValueProvider.nextValue(), valueSeed,
                    ValueProvider.nextValue(), 417521182) as JalleLor.Event)
            val last = lastCounter
            counter = (((last and 0xd.inv()) or (last.inv() and 0xd)) - (-(-((last and 0xd) shl 1))).inv() - 1) % 128
            return null
        }

        /**
         * Reports an error unless it is a ServerException. For a ServerException only the counters
         * move and Unit is returned. Otherwise Status.Error goes through the table and then
         * Feedback.Error(error) is emitted on the feedback flow, in that order.
         */
        private suspend fun handleError(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val error = args[1] as JalleLorException
            val seed = lastCounter
            val low = seed and 0x7d
            counter = ((low.inv() and (seed or 0x7d)) + (low shl 1)) % 128
            val flowArgs = arrayOf<Any?>(flow)
            val luxSeed1 = ClientLuxOuterClass.seed()
            val luxSeed2 = ClientLuxOuterClass.seed()
            val luxSeed3 = ClientLuxOuterClass.seed()
            FlowInfo.dispatch(ClientLuxOuterClass.seed(), luxSeed2, luxSeed1, flowArgs, luxSeed3,
                    -1641347685, 1641347685) as String
            if (error is ServerException) {
                val serverSeed = counter
                val serverLow = serverSeed and 0x25
                val serverHigh = -(-((serverSeed xor 0x25) or serverLow))
                lastCounter = ((serverLow and serverHigh) + (serverHigh or serverLow)) % 128
                return Unit
            }
            val statusSeed = counter
            val step = ((statusSeed or 0x4c) shl 1) - (statusSeed xor 0x4c) - 1
            lastCounter = step % 128
            if (step % 2 != 0) {
                // The status array is [flow, Status.Error] with no continuation slot. If the
                // selected case goes through suspending(), it is launched rather than run in this
                // coroutine.
                val statusArgs = arrayOf<Any?>(flow, Status.Error)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                dispatch(statusArgs, -981661117, number1, number2, NumberSource.nextNumber(), 981661132, number3)
            } else {
                val statusArgs = arrayOf<Any?>(flow, Status.Error)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                dispatch(statusArgs, -981661117, number1, number2, NumberSource.nextNumber(), 981661132, number3)
            }
            // emit suspends, so handleError returns only after the feedback flow has taken the
            // error.
            flow.eventBus.feedbackFlow().emit(Feedback.Error(error))
            val endSeed = counter
            val endLow = endSeed and 0x61
            val endStep = endLow - (-(-((endSeed xor 0x61) or endLow))).inv() - 1
            lastCounter = endStep % 128
            if (endStep % 2 != 0) {
                throw NullPointerException()
            }
            return Unit
        }

        /**
         * Reports a cancel: Status.Canceled goes through the table, then
         * JalleLorState.Cancelled(reason) is mapped to a JalleLor.Event and passed to the
         * listener's onEvent.
         */
        private suspend fun handleCancel(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val reason = args[1] as CancelReason
            val seed = lastCounter
            val step = ((seed or 7) shl 1) - (seed xor 7)
            // 2(s or 7) - (s xor 7) is s + 7, so counter becomes lastCounter + 7 before the status
            // is sent.
            counter = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val statusArgs = arrayOf<Any?>(flow, Status.Canceled)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            dispatch(statusArgs, -981661117, number1, number2, NumberSource.nextNumber(), 981661132, number3)
            val listener = flow.callbackHandler
            // The reason goes into the event unchanged; the status array before it carries no
            // reason.
            val cancelArgs = arrayOf<Any?>(JalleLorState.Cancelled(reason))
            val valueSeed = ValueProvider.nextValue()
            listener.onEvent(EventMapper.dispatch(cancelArgs, -417521160,
                    ValueProvider.nextValue(), ValueProvider.nextValue(), valueSeed,
                    ValueProvider.nextValue(), 417521182) as JalleLor.Event)
            val endSeed = counter
            lastCounter = ((endSeed xor 0x69) + ((endSeed and 0x69) shl 1)) % 128
            return Unit
        }

        /**
         * Returns the flow's liveness task. counter is set twice and ends at lastCounter + 11.
         */
        private fun getEnabled(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val seed = lastCounter
            counter = (((seed and 0x45.inv()) or (seed.inv() and 0x45)) + ((seed and 0x45) shl 1)) % 128
            val frameFetcher = flow.livenessTask
            val step = seed + 11
            counter = step % 128
            if (step % 2 == 0) {
                87 / 0 // always throws ArithmeticException
            }
            return frameFetcher
        }

        /**
         * Forwards [flow, Status] with the key pair that cancel, handleFailure, handleError,
         * handleCancel and suspendEvent also use. number4 is passed fifth and number3 seventh, the
         * same positions the inline-draw form gives the fourth and third draws.
         */
        private suspend fun onStatus(args: Array<Any?>): Any? {
            val statusArgs = arrayOf<Any?>(args[0] as AuthenticationFlow, args[1] as Status)
            val seed = lastCounter
            val part = seed xor 0x3d
            // ((s and m) or (s xor m)) is s or m, and twice that minus (s xor m) is s + m, so
            // counter becomes lastCounter + 61.
            val step = (((seed and 0x3d) or part) shl 1) - part
            counter = step % 128
            val parity = step % 2
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            val number4 = NumberSource.nextNumber()
            if (parity == 0) {
                dispatch(statusArgs, -981661117, number1, number2, number4, 981661132, number3)
                throw NullPointerException()
            }
            val result = dispatch(statusArgs, -981661117, number1, number2, number4, 981661132, number3)
            val endSeed = counter
            val mixed = endSeed xor 0x31
            val carry = (endSeed and 0x31) shl 1
            val endStep = (mixed and carry) + (carry or mixed)
            lastCounter = endStep % 128
            if (endStep % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

        /**
         * Forwards [flow, error] with suspendException's key pair. counter becomes lastCounter +
         * 79, as (s xor m) + 2(s and m) is s + m.
         */
        private suspend fun onError(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val error = args[1] as JalleLorException
            val seed = lastCounter
            val mixed = (seed and 0x4f.inv()) or (seed.inv() and 0x4f)
            val carry = (seed and 0x4f) shl 1
            val step = ((mixed or carry) shl 1) - (carry xor mixed)
            counter = step % 128
            if (step % 2 != 0) {
                val errorArgs = arrayOf<Any?>(flow, error)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                return dispatch(errorArgs, 2052306746, number1, number2, NumberSource.nextNumber(), -2052306726, number3)
            }
            val errorArgs = arrayOf<Any?>(flow, error)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            dispatch(errorArgs, 2052306746, number1, number2, NumberSource.nextNumber(), -2052306726, number3)
            throw NullPointerException()
        }

        /**
         * Forwards [flow, reason] with suspendCanceler's key pair and returns its result;
         * lastCounter first becomes counter + 109.
         */
        private suspend fun onCancel(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val reason = args[1] as CancelReason
            val seed = counter
            val part = seed xor 0x6d
            val step = (((seed and 0x6d) or part) shl 1) - part
            lastCounter = step % 128
            if (step % 2 != 0) {
                val cancelArgs = arrayOf<Any?>(flow, reason)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                val result = dispatch(cancelArgs, 1516792785, number1, number2, NumberSource.nextNumber(), -1516792754, number3)
                71 / 0 // always throws ArithmeticException
                return result
            }
            val cancelArgs = arrayOf<Any?>(flow, reason)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            return dispatch(cancelArgs, 1516792785, number1, number2, NumberSource.nextNumber(), -1516792754, number3)
        }

        /**
         * Forwards [flow, event], with slot 1 cast to ResultEvent, using suspendCase's key pair.
         * lastCounter first becomes counter + 27.
         */
        private suspend fun onResult(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val event = args[1] as ResultEvent
            val seed = counter
            val shared = seed and 0x1b
            val rest = (seed or 0x1b) and shared.inv()
            val doubled = shared shl 1
            val step = ((rest or doubled) shl 1) - (rest xor doubled)
            lastCounter = step % 128
            if (step % 2 != 0) {
                val resultArgs = arrayOf<Any?>(flow, event)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                val result = dispatch(resultArgs, 27584256, number1, number2, NumberSource.nextNumber(), -27584235, number3)
                61 / 0 // always throws ArithmeticException
                return result
            }
            val resultArgs = arrayOf<Any?>(flow, event)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            return dispatch(resultArgs, 27584256, number1, number2, NumberSource.nextNumber(), -27584235, number3)
        }

        private var branchState = 1

        private var mirrorState = 0

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException = throw thrown as T

        /**
         * These wrappers take their seeds from NumberSource and return the table's result
         * unchanged, so COROUTINE_SUSPENDED can reach the caller that passed the continuation.
         */
        @JvmStatic
        fun handleCase(flow: AuthenticationFlow, caseToken: Action.CaseToken, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, caseToken, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 1106881937, seed, seed1, NumberSource.next(), -1106881909, seed2)
        }

        /**
         * onCancelUpdate's entry: the reason rides in slot 1 and the collector's continuation in
         * slot 2.
         */
        @JvmStatic
        fun handleCanceler(flow: AuthenticationFlow, reason: CancelReason, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, reason, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 1281336392, seed, seed1, NumberSource.next(), -1281336357, seed2)
        }

        /**
         * onStatusUpdate's entry: the ConnectionEvent rides in slot 1 and the collector's
         * continuation in slot 2.
         */
        @JvmStatic
        fun handleResult(flow: AuthenticationFlow, event: ConnectionEvent, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, event, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 762944700, seed, seed1, NumberSource.next(), -762944668, seed2)
        }

        @JvmStatic
        fun handleException(flow: AuthenticationFlow, e: JalleLorException, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, e, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 68761537, seed, seed1, NumberSource.next(), -68761503, seed2)
        }

        /**
         * onCaptureUpdate's entry. It shares its name with the private args-array helper, and
         * overload resolution picks this one when a flow, an exception and a continuation are
         * passed.
         */
        @JvmStatic
        fun handleFailure(flow: AuthenticationFlow, e: JalleLorException, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, e, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 321392209, seed, seed1, NumberSource.next(), -321392190, seed2)
        }

        /**
         * onResultUpdate's entry, with the same slot layout as the other continuation-carrying
         * wrappers.
         */
        @JvmStatic
        fun resumeWithCase(flow: AuthenticationFlow, selector: Selector, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, selector, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, -1715050521, seed, seed1, NumberSource.next(), 1715050558, seed2)
        }

        @JvmStatic
        fun dispatchCanceler(flow: AuthenticationFlow, canceler: Canceler) {
            val args = arrayOf<Any?>(flow, canceler)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            dispatch(args, -2004631411, seed, seed1, NumberSource.next(), 2004631440, seed2)
        }

        /**
         * The table's result is cast to Context, so a different result throws ClassCastException.
         */
        @JvmStatic
        fun getContext(flow: AuthenticationFlow): Context {
            val args = arrayOf<Any?>(flow)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 1352473270, seed, seed1, NumberSource.next(), -1352473243, seed2) as Context
        }
    }

    /**
     * The machine's side-effect type. Its toString is open, so data-class subclasses without their
     * own override generate theirs, for example Canceled(canceler=...). Only the objects, and
     * classes that call super, show the Action [Name] form.
     */
    sealed class Action {

        companion object {
            /**
             * Counters read and written only by toString below.
             */
            private var branchState = 1
            private var mirrorState = 0

            @JvmField
            var sampleCount = 0

            @JvmField
            var cachedMaxMemory = 0

            // Refreshes the cached heap limit only once every 7311772 calls.
            @JvmStatic
            fun sampleMaxMemory(): Int {
                // With count starting at 0, the first call refreshes the cache and the next
                // 7311771 calls return the cached value. The call made when the count reaches
                // 7311772 refreshes it again.
                val count = sampleCount
                val remainder = count % 7311772
                sampleCount = count + 1
                if (remainder != 0) {
                    return cachedMaxMemory
                }
                // maxMemory() returns a Long that toInt cuts to its low 32 bits. A limit of
                // Long.MAX_VALUE, reported when the heap has no set limit, becomes -1, and limits
                // above Int.MAX_VALUE wrap.
                cachedMaxMemory = Runtime.getRuntime().maxMemory().toInt()
                return cachedMaxMemory
            }
        }

        override fun toString(): String {
            // For an object such as Initial this reads Action [Initial]; Reading builds its own
            // text on top of it.
            val description = "Action [${this::class.java.simpleName}]"
            val state = mirrorState
            val mixed = (state xor 0x2f) + ((state and 0x2f) shl 1)
            branchState = mixed % 128
            if (mixed % 2 == 0) {
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 8 / 0
            }
            return description
        }

        /**
         * The reason is private, so performAction reads it through getCanceler. equals, hashCode,
         * toString and getCanceler all route through dispatchMember, each with its own key pair.
         */
        class AbortClaimAndReportCanceled(
            private val canceler: CancelReason
        ) : CaseToken() {
            companion object {
                /**
                 * Counters shared by compareArgs, cancelerOf and dispatchMember.
                 */
                private var branchState = 1
                private var mirrorState = 0

                @JvmStatic
                private fun compareArgs(args: Array<Any?>): Any? {
                    var result = false
                    val action = args[0] as AbortClaimAndReportCanceled
                    val other = args[1]
                    val state = branchState
                    val mixed = ((state or 0x5b) shl 1) - (state xor 0x5b)
                    val mirrored = mixed % 128
                    mirrorState = mirrored
                    if (mixed % 2 != 0) {
                        throw NullPointerException()
                    }
                    if (action === other) {
                        val left = (mirrored or 0x41) shl 1
                        val right = -((mirrored and 0x41.inv()) or (mirrored.inv() and 0x41))
                        val sum = (left and right) + (left or right)
                        branchState = sum % 128
                        if (sum % 2 == 0) {
                            throw NullPointerException()
                        }
                        return true
                    }
                    if (other !is AbortClaimAndReportCanceled) {
                        val left = ((state or 2) shl 1) - (state xor 2)
                        val doubled = left.inv() + (left shl 1)
                        var next = doubled % 128
                        mirrorState = next
                        if (doubled % 2 != 0) {
                            result = true
                        }
                        next += 121
                        branchState = next % 128
                        if (next % 2 == 0) {
                            throw NullPointerException()
                        }
                        return result
                    }
                    // Cancelers are compared by reference with !==, not with equals.
                    if (action.canceler !== other.canceler) {
                        val flipped = state xor 0x33
                        val left = ((state and 0x33) or flipped) shl 1
                        val negated = -flipped
                        val sum = (left xor negated) + ((negated and left) shl 1)
                        mirrorState = sum % 128
                        return if (sum % 2 != 0) true else result
                    }
                    val left = (state or 0x6b) shl 1
                    val right = -((state and 0x6b.inv()) or (state.inv() and 0x6b))
                    val sum = (left xor right) + ((left and right) shl 1)
                    mirrorState = sum % 128
                    if (sum % 2 != 0) {
                        throw NullPointerException()
                    }
                    return true
                }

                @JvmStatic
                private fun cancelerOf(args: Array<Any?>): Any? {
                    // Returns the action's private canceler.
                    val action = args[0] as AbortClaimAndReportCanceled
                    val state = mirrorState
                    val masked = state and 0x33
                    val sum = masked + ((state xor 0x33) or masked)
                    branchState = sum % 128
                    val parity = sum % 2
                    val canceler = action.canceler
                    if (parity == 0) {
                        throw NullPointerException()
                    }
                    return canceler
                }

                // Derives the member to run from the key pair and seeds, then runs it on the arguments.
                @JvmStatic
                fun dispatchMember(
                    keyLow: Int,
                    args: Array<Any?>,
                    seedD: Int,
                    seedA: Int,
                    seedB: Int,
                    keyHigh: Int,
                    seedC: Int
                ): Any? {
                    // The member comes from one wrapping Int expression over both keys and the
                    // four seeds. The checks below map 1 to the text, 2 to the canceler and 3 to
                    // the hash, and every other value runs compareArgs, which reads slot 1 as the
                    // object compared.
                    val notLow = keyLow.inv()
                    val notHigh = keyHigh.inv()
                    val notSeedA = seedA.inv()
                    val maskA = (notLow or notHigh or notSeedA).inv() or (keyHigh or seedA).inv()
                    val maskB = (notLow or notSeedA).inv()
                    val maskC = keyHigh or maskB
                    val maskD = (seedA or keyLow).inv() or (maskB or (notHigh or keyLow).inv())
                    val sum = keyLow + keyHigh + seedB + 296844165 * seedC + 1729652556 * seedD
                    val sumSquared = sum * sum
                    val mixed = keyLow * -1181628991 + 1322814002 + keyHigh * -1181628991 + maskA * -118 +
                        maskC * -236 + maskD * 118 + seedB * -1181629109 + seedC * -698251017 +
                        seedD * 1773125444 + sumSquared * 938541056
                    val selector = keyLow * 599922083 - 580124672 + 599922083 * keyHigh + 2088888926 * maskA +
                        -117189444 * maskC + -2088888926 * maskD + -1606156288 * seedB + -279707648 * seedC +
                        -265289728 * seedD + 2117271552 * sumSquared + mixed * mixed * -109772800
                    if (selector != 1) {
                        if (selector != 2) {
                            if (selector != 3) {
                                return compareArgs(args)
                            }
                            val action = args[0] as AbortClaimAndReportCanceled
                            branchState = (mirrorState + 83) % 128
                            // Two actions holding the same canceler get the same hash code, the
                            // canceler's own.
                            val hashCode = action.canceler.hashCode()
                            val next = mirrorState + 46
                            branchState = (next.inv() + (next shl 1)) % 128
                            return hashCode
                        }
                        return cancelerOf(args)
                    }
                    // Builds AbortClaimAndReportCanceled(canceler=X), where X is the canceler's
                    // own toString.
                    val action = args[0] as AbortClaimAndReportCanceled
                    val description = StringBuilder("AbortClaimAndReportCanceled(canceler=")
                        .append(action.canceler).append(')').toString()
                    val state = mirrorState
                    val masked = state and 0x67
                    branchState = ((((state xor 0x67) or masked) shl 1) - ((state or 0x67) and masked.inv())) % 128
                    return description
                }
            }

            /**
             * id, id1 and id2 are drawn first, and the fourth draw, made inline, fills the third
             * argument; the same pattern repeats in the three members below.
             */
            override fun equals(other: Any?): Boolean {
                val args = arrayOf<Any?>(this, other)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-1025793323, args, IdSource.next(), id, id1, 1025793323, id2) as Boolean
            }

            override fun hashCode(): Int {
                val args = arrayOf<Any?>(this)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-760127744, args, IdSource.next(), id, id1, 760127747, id2) as Int
            }

            override fun toString(): String {
                val args = arrayOf<Any?>(this)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-805577645, args, IdSource.next(), id, id1, 805577646, id2) as String
            }

            /**
             * The only public way to read the private canceler.
             */
            fun getCanceler(): CancelReason {
                val args = arrayOf<Any?>(this)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-341787153, args, IdSource.next(), id, id1, 341787155, id2) as CancelReason
            }
        }

        /**
         * As a data class it compares and hashes by value, while its toString is replaced below.
         */
        data class Reading(val value: Double) : ElseToken() {

            // Base text, a space, then the value as rendered by the shared formatter.
            override fun toString(): String {
                // For value 0.5 the text is Action [Reading], a space, then 0.5 as the shared
                // formatter renders it.
                val prefix = super.toString() + ' '
                val first = IdSource.nextId()
                val second = IdSource.nextId()
                return prefix + value.format()
            }
        }

        // The side effects the transition files build (TransitionLambda3..6, IfTransitionLambda,
        // CanceledEventTransition, IdleEventTransition, FailedEventTransition, AcceptTransitionLambda,
        // CharTransitionLambda, TryTransitionLambda, ByteIf/ByteNew/IntTransition, the Closed-state
        // lambdas), each carrying what its builder hands it.
        object Initial : ElseToken()

        /**
         * Like Initial, these objects have no fields, so each is a single instance and prints
         * through Action's toString.
         */
        object LongToken : ElseToken()

        object BreakToken : ElseToken()

        object ByteToken : ElseToken()

        object ReportCompleted : ElseToken()

        /**
         * Canceled and Canceled2 have the same shape but are separate classes. Data-class equals
         * checks the class, so Canceled(r) never equals Canceled2(r), while performAction treats
         * both alike.
         */
        data class Canceled(val canceler: CancelReason) : CaseToken()

        data class Canceled2(val canceler: CancelReason) : CaseToken()

        /**
         * Confirm and HandleFrameData carry a FrameData and compare by it. performAction falls
         * through to Unit for both.
         */
        data class Confirm(val frameData: FrameData) : ElseToken()

        data class HandleFrameData(val frameData: FrameData) : ElseToken()

        /**
         * Both hold a JalleLorException, but in performAction ExceptionError goes to handleError
         * and Failed goes to handleFailure.
         */
        data class ExceptionError(val exception: JalleLorException) : CaseToken()

        data class Failed(val exception: JalleLorException) : CaseToken()

        // The two kinds the table's members take (handleDeferred/handleCase: a side effect carried
        // out suspending, with the caller's continuation; applySideEffect/dispatchElse: one applied
        // at once): the ones that end the session report through the suspending helpers.
        abstract class CaseToken : Action()

        /**
         * performAction's when matches the concrete classes and never tests these two bases
         * directly.
         */
        abstract class ElseToken : Action()
    }

    /**
     * The machine's event type: every transition declared in configureGraph matches one of these
     * classes.
     */
    sealed class Canceler {

        object Idle : Canceler()

        object Done : Canceler()

        /**
         * As a data class its generated toString, Canceled(canceler=...), replaces the Event
         * [Name] form below, and equality is by reason.
         */
        data class Canceled(val canceler: CancelReason) : Canceler()

        /**
         * Used by objects and by classes that call super.toString(); for Done it reads Event
         * [Done].
         */
        override fun toString(): String {
            val text = "Event [${this::class.java.simpleName}]"
            System.identityHashCode(this)
            System.identityHashCode(this)
            return text
        }

        object Loading : Canceler()

        // The session's request (StateEmitter: a ResultEvent; AuthenticationFlowCollector publishes it).
        data class Ready(val sessionRequest: com.jallelor.sdk.core.check.SessionRequest) : Canceler()

        /**
         * Prints Event [Completed] and a space, then the result as the Dispatcher table describes
         * it. Three ForElseContinuation values are read first and a fourth is read inline.
         */
        internal data class Completed(val result: JalleLorState) : Canceler() {
            // Base description followed by the formatted result
            override fun toString(): String {
                val builder = StringBuilder().append(super.toString()).append(' ')
                val first = ForElseContinuation.current()
                val second = ForElseContinuation.current()
                val third = ForElseContinuation.current()
                return builder.append(Dispatcher.describe(second, 117353019, ForElseContinuation.current(),
                        arrayOf<Any?>(result), third, -117353019, first) as String).toString()
            }
        }

        /**
         * Same pattern as Completed: the exception is described through Describer's table, with
         * seeds read from IdSource.
         */
        data class Failed(val exception: JalleLorException) : Canceler() {
            // Base description followed by the formatted exception
            override fun toString(): String {
                val builder = StringBuilder().append(super.toString()).append(' ')
                val first = IdSource.current()
                val second = IdSource.current()
                return builder.append(Describer.describe(IdSource.current(), -895475090, first,
                        arrayOf<Any?>(exception), 895475093, IdSource.current(), second) as String).toString()
            }
        }

        object Cancelled : Canceler()

        object Closed : Canceler()

        /**
         * Idle reacts to Sentinel; no other state declared in configureGraph itself does.
         */
        object Sentinel: Canceler()

        // The events start() (dispatch case 36) and onEvent name; no transition takes them.
        object Start : Canceler()

        /**
         * onEvent launches shutdown on this event. It is separate from State.Stopped, which is a
         * state of the machine.
         */
        object Stopped : Canceler()

        /**
         * Equality follows Double.compareTo, so NaN equals NaN while 0.0 and -0.0 differ. The
         * Double's own hash keeps the same pairs equal and apart, in step with equals.
         */
        class DoubleToken(val value: Double) : Canceler() {
            override fun equals(other: Any?): Boolean {
                return when {
                    this === other -> true
                    other !is DoubleToken -> false
                    // Total ordering comparison, as Double.compare does
                    else -> value.compareTo(other.value) == 0
                }
            }

            override fun hashCode(): Int = value.hashCode()

            /**
             * Reads Event [DoubleToken] followed by the value, for example Event [DoubleToken]
             * 0.25.
             */
            override fun toString(): String = super.toString() + " $value"
        }

        /**
         * Equal when the owners are equal by FrameData's equals. The hash is the owner's, so the
         * two agree as long as FrameData's own equals and hashCode do.
         */
        class OwnerToken(val owner: FrameData) : Canceler() {
            override fun equals(other: Any?): Boolean = when {
                this === other -> true
                other !is OwnerToken -> false
                else -> owner == other.owner
            }

            override fun hashCode(): Int = owner.hashCode()

            override fun toString(): String = super.toString() + " $owner"

            companion object {
                // The token's member table: its case is the sum of the two keys; case 0 (the one
                // TransitionLambda6 calls) is the owner.
                @JvmStatic
                fun dispatch(args: Array<Any>, seed1: Int, key: Int, seed2: Int, seed3: Int, checkKey: Int, seed4: Int): Any? =
                    when (key + checkKey) {
                        // Any key pair summing to 0, such as 5 and -5, returns the owner, and the
                        // seeds are not read. Any other sum throws IllegalArgumentException naming
                        // it, and the sum wraps on overflow like any Int addition.
                        0 -> (args[0] as OwnerToken).owner
                        else -> throw IllegalArgumentException("OwnerToken has no member ${key + checkKey}")
                    }
            }
        }
    }

    /** A step of the flow: perform() takes a prepared one and hands its payload on as Ready. */
    sealed class Step {
        /**
         * Wraps a payload until perform() reads it and passes it on as Ready.
         */
        class Prepared(val payload: Payload) : Step() {
            companion object {
                // Its member table, as OwnerToken's: case 0 is the payload.
                @JvmStatic
                fun dispatch(args: Array<Any?>, seed1: Int, key: Int, seed2: Int, seed3: Int, checkKey: Int, seed4: Int): Any? =
                    when (key + checkKey) {
                        // Same rule as OwnerToken's table: a zero key sum returns the payload, and
                        // any other sum throws IllegalArgumentException.
                        0 -> (args[0] as Prepared).payload
                        else -> throw IllegalArgumentException("Prepared has no member ${key + checkKey}")
                    }
            }
        }

        /**
         * Carries the same payload object into the table call that follows in perform().
         */
        class Ready(val payload: Payload) : Step()
    }

    /**
     * The machine's state type; configureGraph makes Starting the initial one.
     */
    sealed class State {

        /**
         * Every state is an object, so this reads State [Idle], State [Running] and so on.
         */
        override fun toString(): String = "State [${javaClass.simpleName}]"

        object Idle : State()

        object Starting : State()

        object Running : State()

        object Paused : State()

        /**
         * Left only on a Failed event.
         */
        object Stopped : State()

        /**
         * Final, because its definition declares no transitions.
         */
        object Failed : State()

        object Closing : State()

        object Closed : State()
    }
}
