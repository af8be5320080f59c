package com.jallelor.sdk.core.state2

import android.content.Context
import com.jallelor.sdk.core.callback.CallbackEvents
import com.jallelor.sdk.core.callback.CallbackHandler
import com.jallelor.sdk.core.config.ConfigProvider
import com.jallelor.sdk.core.state.Base
import com.jallelor.sdk.core.contract.ErrorCatcher
import com.jallelor.sdk.core.state.EventFlow
import com.jallelor.sdk.core.contract.FaceDetector
import com.jallelor.sdk.core.state.FrameFetcher
import com.jallelor.sdk.core.state.FrameStreamer
import com.jallelor.sdk.core.state.Identifiable
import com.jallelor.sdk.core.state.NativeBridge2
import com.jallelor.sdk.core.state.SessionListener
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.SignedKeySource
import com.jallelor.sdk.core.state.StateListener
import com.jallelor.sdk.core.state.Transitions
import com.jallelor.sdk.core.failure.FailureHandler
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.session.SessionClient
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.support.LogTags
import com.jallelor.sdk.core.support.SdkRuntime
import com.fenlalin.online.nhsonline.DispatcherSource
import com.fenlalin.online.nhsonline.FlowOperators
import com.fenlalin.online.nhsonline.ScopeConfig
import com.tinder.StateMachine
import kotlinx.coroutines.g
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the flow's dependencies. On construction it starts the session client,
 * subscribes to the event streams and builds the state machine.
 */
class AuthenticationFlow private constructor(
    private val context: Context,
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
    scope: g,
    scopeConfig: ScopeConfig
) : CoroutineJobHolder(scope, scopeConfig), Identifiable {

    private val signer = currentToken.getSigner()

    /**
     * Property initializers and init blocks run in declaration order, so this must stay above the
     * init block, which launches prepare and start on it.
     */
    private val sessionClient = SessionClient(context, newHandler, baseUrl)

    init {
        SdkRuntime.initialize()
        LogTags.of(this)
        Logger.log(LogTags.of(this), "Please remove this line")
        // This is the only launch given an explicit dispatcher; the rest run on the dispatcher
        // this holder's scope provides.
        launch(DispatcherSource.dispatcher()) { runSession() }
        launch { sessionClient.prepare() }
        launch { sessionClient.start() }
        // Each stream gets its own coroutine because collect suspends until its flow completes, so
        // collecting two streams in one coroutine would never reach the second while the first
        // stays open.
        launch { eventBus.stateUpdates().collect { onStateUpdate(this, it) } }
        launch { eventBus.progressUpdates().collect { onProgressUpdate(this, it) } }
        launch { FlowOperators.adapt(eventBus.statusUpdates()).collect { onStatusUpdate(it) } }
        launch { eventBus.captureUpdates().collect { onCaptureUpdate(this, it) } }
        launch { eventBus.errorUpdates().collect { onErrorUpdate(this, it) } }
        launch { eventBus.resultUpdates().collect { onResultUpdate(it) } }
        launch { eventBus.cancelUpdates().collect { onCancelUpdate(this, it) } }
        launch { CallbackEvents.events().collect { onCallbackEvent(it) } }
    }

    // Built last, once every subscription above has been launched.
    private val stateMachine = StateMachine.create<State, Event, SideEffect> { configureGraph(this) }
}
