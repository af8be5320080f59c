/*
 * Runs one capture session: at construction it starts two coroutines that collect feedback states
 * and integer status updates, and it builds the session object that later receives log events and
 * the stop call. An analyzer is created on request. Log events reach the session only while that
 * analyzer exists and reports ready, and this includes error messages kept in settings from
 * earlier runs. Coroutine failures and other events go out on the shared event bus without
 * suspending. The companion maps cancel reasons and exception types to fixed string keys.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.exception.CameraException
import com.jallelor.sdk.api.exception.CameraPermissionException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.NetworkException
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.analysis.Analyzer
import com.jallelor.sdk.core.state2.CancelReason
import com.jallelor.sdk.core.capture.CaptureCallback
import com.jallelor.sdk.core.capture.CaptureHandler
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.result.LogEvent
import com.jallelor.sdk.core.json.CaptureCallbacks
import com.jallelor.sdk.core.json.SessionFactory2
import com.jallelor.sdk.core.state.FeedbackState
import com.jallelor.sdk.core.state.SessionEvent
import com.jallelor.sdk.core.state.SessionListener
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.transientmode.SessionFactory
import com.jallelor.sdk.core.util.logTag
import java.net.URLDecoder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Drives a capture session: collects the two update flows, forwards log events to the
 * session while the analyzer runs, and reports failures on the event bus.
 */
class JalleLorController internal constructor(
    context: Context,
    private val configStore: SettingsStore,
    sessionFactory: SessionFactory2,
    token: String,
    sessionId: String,
    request: Defaults.ProveRequest,
    captureFactory: SessionFactory,
    clientKey: String,
    private val eventBus: MutableSharedFlow<SessionEvent>,
    captureCallback: CaptureCallback,
    captureHandler: CaptureHandler,
    private val stateUpdates: Flow<FeedbackState?>,
    private val statusUpdates: StateFlow<Int?>,
    scope: Job?,
    coroutineContext: CoroutineContext = Dispatchers.Default,
) : CoroutineJobHolder(scope, coroutineContext),
    SessionListener {

    /**
     * Kept only to build the UnexpectedErrorException reported when a coroutine fails.
     */
    private val appContext: Context = context

    internal var pendingError: JalleLorException? = null

    /**
     * Null until createFaceSession runs; while it is null, flushStoredErrors, analyzeFrame and
     * sendLog all return without doing anything.
     */
    private var faceSession: Analyzer? = null

    /**
     * Both collectors run as children of this holder's job on the given context, which is
     * Dispatchers.Default unless another is passed; each collector receives this controller so
     * that collected values come back to it.
     */
    init {
        launch {
            stateUpdates.collect(StateUpdateCollector(this, this@JalleLorController, captureHandler))
        }
        launch {
            statusUpdates.collect(ValueCollector(this@JalleLorController))
        }
    }

    private val callbacks = CaptureForwarder(this)

    /**
     * Built from the constructor arguments with callbacks as its listener; doStop and sendLog are
     * its only users here.
     */
    internal val session: CaptureCallbacks = sessionFactory.createSession(
        context,
        configStore,
        token,
        sessionId,
        request,
        captureFactory,
        captureCallback,
        clientKey,
        callbacks,
    )

    override fun doStop() {
        CaptureCallbacks.CallbackDispatcher.stop(session)
    }

    /** Reports a failure from the controller's coroutines as a [SessionEvent.ErrorEvent]. */
    override fun handleCoroutineException(throwable: Throwable) {
        reportUnexpectedError(throwable)
    }

    private fun reportUnexpectedError(error: Throwable) {
        // tryEmit never suspends, so this can run from an exception path; its Boolean result is
        // ignored, so an event the bus does not take is not retried.
        this.eventBus.tryEmit(SessionEvent.ErrorEvent(UnexpectedErrorException(this.appContext, error)))
    }

    /**
     * Sends the URL-encoded error messages kept in [configStore] to the session as error
     * logs, then clears them. Nothing happens while no analyzer exists.
     */
    internal fun flushStoredErrors() {
        val stored = configStore.stringSet
        if (stored.isNullOrEmpty()) return
        // The analyzer is checked after the stored set and before anything is cleared, so messages
        // stay in settings until an analyzer exists and a later call can send them.
        if (faceSession == null) return
        // Every entry is decoded before any is sent, e.g. "camera%20lost" becomes "camera lost"; a
        // malformed % escape makes decode throw IllegalArgumentException before anything is sent
        // or cleared.
        val decoded = stored.map { URLDecoder.decode(it, "UTF-8") }
        for (message in decoded) {
            sendLog(LogEvent(message, LogEvent.LogLevel.ERROR))
        }
        // The set is cleared after the loop whether or not sendLog forwarded each message, since
        // sendLog also skips messages while the analyzer is not ready.
        configStore.stringSet = null
    }

    internal fun emitEvent(event: SessionEvent) {
        logTag()
        this.eventBus.tryEmit(event)
    }

    internal fun createFaceSession(params: SessionRequest, flag: Boolean = true) {
        // Replaces any earlier analyzer; only params.analyzerConfig is read.
        faceSession = Analyzer.create(params.analyzerConfig)
    }

    internal fun analyzeFrame(frame: FeedbackState?) {
        // Null frames are ignored; with no analyzer the ?. call skips the frame, otherwise each
        // result goes to a PayloadHandler bound to this controller.
        if (frame == null) return
        faceSession?.forEachResult(frame, PayloadHandler(this))
    }

    /** Forwards [event] to the session while the analyzer is running. */
    internal fun sendLog(event: LogEvent) {
        val analyzer = faceSession ?: return
        if (analyzer.isReady()) {
            session.log(event)
        }
    }

    companion object {
        /** Starts the analyzer for the session's request, then sends the errors kept from earlier sessions. */
        internal fun attachFrameSource(owner: JalleLorController, request: SessionRequest) {
            // createFaceSession must come first, because flushStoredErrors returns early while
            // faceSession is null.
            owner.createFaceSession(request)
            owner.flushStoredErrors()
        }

        /**
         * The when has no else branch, so adding a CancelReason value requires a key here for this
         * to compile.
         */
        internal fun cancelReasonKey(reason: CancelReason): String = when (reason) {
            CancelReason.INTEGRATION -> "canceled_integration"
            CancelReason.USER -> "canceled_user"
        }

        /**
         * The first matching branch wins, and any other JalleLorException maps to "error_client".
         */
        internal fun errorKey(error: JalleLorException): String = when (error) {
            is CameraException -> "error_camera"
            is CameraPermissionException -> "error_camera_permission_denied"
            is NetworkException -> "error_network"
            else -> "error_client"
        }
    }
}
