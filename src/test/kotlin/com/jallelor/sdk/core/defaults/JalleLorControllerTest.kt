package com.jallelor.sdk.core.defaults

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.jallelor.sdk.api.exception.CameraException
import com.jallelor.sdk.api.exception.CameraPermissionException
import com.jallelor.sdk.api.exception.NetworkException
import com.jallelor.sdk.api.exception.ServerException
import com.jallelor.sdk.core.animation2.ErrorReport
import com.jallelor.sdk.core.capture.CaptureCallback
import com.jallelor.sdk.core.capture.CaptureHandler
import com.jallelor.sdk.core.check.AuthMode
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.json.CaptureCallbacks
import com.jallelor.sdk.core.json.SessionFactory2
import com.jallelor.sdk.core.result.LogEvent
import com.jallelor.sdk.core.state.SessionEvent
import com.jallelor.sdk.core.state.SharedPreferencesSettingsStore
import com.jallelor.sdk.core.state2.CancelReason
import com.jallelor.sdk.core.transientmode.SessionFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.json.JSONObject
import java.lang.reflect.Proxy
import java.net.URLEncoder

/** The controller's error store flush (through its capture listener) and the outcome keys the page gets. */
@RunWith(RobolectricTestRunner::class)
class JalleLorControllerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = SharedPreferencesSettingsStore(context)
    private val logged = mutableListOf<LogEvent>()
    private val events = MutableSharedFlow<SessionEvent>(replay = 8)
    private lateinit var listener: CaptureCallbacks.CaptureListener

    /** The capture session the factory gives: records its log lines, ignores the rest. */
    private val session = Proxy.newProxyInstance(
        CaptureCallbacks::class.java.classLoader, arrayOf(CaptureCallbacks::class.java),
    ) { _, method, args ->
        if (method.name == "log") logged.add(args[0] as LogEvent)
        null
    } as CaptureCallbacks

    private val controller = JalleLorController(
        context, store,
        SessionFactory2 { _, _, _, _, _, _, _, _, l -> listener = l; session },
        "token", "session-1", Defaults.ProveRequest(), SessionFactory { _, _ -> request() },
        "client-key", events, object : CaptureCallback {}, object : CaptureHandler {},
        emptyFlow(), MutableStateFlow(null), null,
    )

    private fun request() = object : SessionRequest {
        override val analyzerConfig = AuthMode.LIVENESS
    }

    @After
    fun stop() = controller.stop()

    @Test
    fun storedErrorsAreSentOnceTheSessionsRequestArrivesThenCleared() {
        // An error report is stored URL-encoded, as the engine stores one.
        val report = ErrorReport("wss://server", IllegalStateException("the \"camera\" is busy"))
        store.stringSet = setOf("camera%20busy+now", "socket+closed", URLEncoder.encode(report.toJson(), "UTF-8"))
        // No analyzer yet: nothing is sent and the store keeps its errors for later.
        controller.flushStoredErrors()
        assertTrue(logged.isEmpty())
        assertEquals(3, store.stringSet!!.size)

        listener.onEvent(request())

        val (reports, messages) = logged.map { it.message }.partition { it.startsWith("{") }
        assertEquals(setOf("camera busy now", "socket closed"), messages.toSet())
        val sent = JSONObject(reports.single())
        assertEquals(IllegalStateException::class.qualifiedName, sent.getString("exception"))
        assertTrue(sent.getString("stack_trace").startsWith("java.lang.IllegalStateException: the \"camera\" is busy\n"))
        assertTrue(logged.all { it.level == LogEvent.LogLevel.ERROR })
        assertNull(store.stringSet)
        assertTrue(events.replayCache.single() is SessionEvent.ResultEvent)
    }

    @Test
    fun eachSessionCallbackBecomesItsEventAndAPendingErrorWins() {
        listener.onCancel()
        listener.onRetry()
        listener.onSuccess()
        listener.onStop()
        listener.onFinish()
        val pending = CameraPermissionException(context)
        controller.pendingError = pending
        listener.onError(NetworkException(context, "down"))

        val sent = events.replayCache
        assertEquals(
            listOf(SessionEvent.CancelEvent, SessionEvent.ResetEvent, SessionEvent.SwitchEvent, SessionEvent.ByteEvent, SessionEvent.FinishEvent),
            sent.take(5),
        )
        assertTrue((sent[5] as SessionEvent.ErrorEvent).error === pending)
    }

    @Test
    fun eachFailureAndCancelReasonHasItsKey() {
        assertEquals("error_camera", JalleLorController.errorKey(CameraException(context, "busy")))
        assertEquals("error_camera_permission_denied", JalleLorController.errorKey(CameraPermissionException(context)))
        assertEquals("error_network", JalleLorController.errorKey(NetworkException(context, "down")))
        assertEquals("error_client", JalleLorController.errorKey(ServerException(context, "refused")))
        assertEquals("canceled_user", JalleLorController.cancelReasonKey(CancelReason.USER))
        assertEquals("canceled_integration", JalleLorController.cancelReasonKey(CancelReason.INTEGRATION))
    }
}
