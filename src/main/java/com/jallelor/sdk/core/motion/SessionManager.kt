package com.jallelor.sdk.core.motion

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.CaptureAlreadyActiveException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.state.Session as l
import com.jallelor.sdk.core.switch_.for_
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object SessionManager {

    private var activeSession: JalleLor.Session? = null

    private var aX: l? = null

    private val startLock = Mutex()

    private val sessionEvents = MutableStateFlow<SessionCore?>(null)

    private val sessionUiStates = MutableStateFlow<SessionState?>(null)

    // Set while a capture is running, so that a second capture is refused.
    private var captureRunning = AtomicBoolean(false)

    private val sessionEventFlow: StateFlow<SessionCore?> = sessionEvents.asStateFlow()

    private val sessionUiStateFlow: StateFlow<SessionState?> = sessionUiStates.asStateFlow()

    /**
     * With no replay and one buffer slot that drops the oldest value, tryEmit never fails or
     * suspends, a slow collector sees only the newest pending value, and late subscribers get
     * nothing already sent.
     */
    private val aW = MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @JvmStatic
    fun setUiState(uiState: JalleLor.UIState) {
        val tmpSession = activeSession

        if (tmpSession != null) {
            setUiState(tmpSession, uiState)
        }
    }

    @JvmStatic
    internal fun uiStates(): StateFlow<SessionState?> = sessionUiStateFlow

    // Forwards the event to the current session and updates the capture flag.
    @JvmStatic
    fun postEvent(event: JalleLor.Event) {
        val tmpSession = activeSession

        if (tmpSession != null) {
            postEvent(tmpSession, event)
            // The running flag ends up as the negation of event.isFinal(), so any final event frees
            // the way for a new capture.
            captureRunning.set(!event.isFinal())
        }
    }

    @JvmStatic
    fun native__2(): l? = aX

    @JvmStatic
    fun public__2(): MutableSharedFlow<Any> = aW

    @JvmStatic
    fun currentSession(): JalleLor.Session? = activeSession

    @JvmStatic
    fun events(): StateFlow<SessionCore?> = sessionEventFlow

    // Starts a capture for the session unless one is already running; failures are reported as events.
    internal suspend fun startSession(context: Context, session: JalleLor.Session, onSessionStarted: () -> Unit) {
        try {
            // Holding the lock makes the flag check and session swap one step across coroutines,
            // so onSessionStarted must not call startSession, as the Mutex is not reentrant.
            startLock.withLock {
                if (captureRunning.get()) {
                    // The refused session only gets an error event; the stored session stays in
                    // place.
                    postEvent(session, JalleLor.Event.Failed(CaptureAlreadyActiveException(context)))
                } else {
                    // The session must be stored before the start event is sent, since postEvent
                    // ignores events while no session is stored.
                    activeSession = session
                    postEvent(JalleLor.Event.Started)
                    setUiState(JalleLor.UIState.Started)
                    onSessionStarted()
                }
            }
        } catch (e: JalleLorException) {
            e.printStackTrace()
            postEvent(session, JalleLor.Event.Failed(e))
            if (activeSession === session) captureRunning.set(false)
        }
    }

    /**
     * session/SessionStarter's way in (its function reference's forward): args holds this manager,
     * the context, the session, the start callback and the caller's continuation; startSession
     * runs on that continuation. The keys choose no other case.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun runSession(k1: Int, k2: Int, k3: Int, k4: Int, k5: Int, k6: Int, args: Array<Any?>): Any? =
        suspend { startSession(args[1] as Context, args[2] as JalleLor.Session, args[3] as () -> Unit) }
            .startCoroutineUninterceptedOrReturn(args[4] as Continuation<Unit>)

    @JvmStatic
    private fun setUiState(session: JalleLor.Session, uiState: JalleLor.UIState) {
        sessionUiStates.value = SessionState(session, uiState)
    }

    @JvmStatic
    fun if__4(context: Context): for_ = for_(context)

    @JvmStatic
    private fun postEvent(session: JalleLor.Session, event: JalleLor.Event) {
        sessionEvents.value = SessionCore(session, event)
    }

    @JvmStatic
    fun if__5(value: l?) {
        aX = value
    }
}
