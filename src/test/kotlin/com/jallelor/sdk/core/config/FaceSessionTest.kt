package com.jallelor.sdk.core.config

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.webkit.WebView
import android.widget.TextView
import com.fenlalin.online.nhsonline.ScreenText
import com.jallelor.sdk.R
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.NativeBridge
import com.jallelor.sdk.api.exception.CaptureAlreadyActiveException
import com.jallelor.sdk.api.exception.SessionCannotBeStartedTwiceException
import com.jallelor.sdk.core.animation.OvalOverlayView
import com.jallelor.sdk.core.coroutine.PortraitOrientation
import com.jallelor.sdk.core.motion.SessionManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A face-liveness session from the SDK's factory through the session manager to the verification
 * screen, and the screen's answers back to the page that started it through NativeBridge.
 */
@RunWith(RobolectricTestRunner::class)
class FaceSessionTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The verification screen the SDK asked for, started as Android would start it. */
    private fun awaitScreen(): PortraitOrientation {
        var started: android.content.Intent? = null
        ScreenText.awaitMain {
            started = shadowOf(host).nextStartedActivity
            started != null
        }
        assertEquals(PortraitOrientation::class.java.name, started!!.component!!.className)
        return Robolectric.buildActivity(PortraitOrientation::class.java, started).setup().get()
    }

    /** A page's WebView with the bridge, on which the page has started a session. */
    private fun pageWithSession(): WebView {
        val page = WebView(host)
        NativeBridge().install(page, debug = false)
        (shadowOf(page).getJavascriptInterface("JallelorNativeBridge") as NativeBridge)
            .start("the-token", "ws://127.0.0.1:9/stream", "{}")
        return page
    }

    private fun awaitReply(page: WebView): String {
        ScreenText.awaitMain { shadowOf(page).lastEvaluatedJavascript != null }
        return shadowOf(page).lastEvaluatedJavascript
    }

    @Test
    fun aSessionFromTheFactoryStartsOnceThroughTheSessionManagerAndASecondCaptureIsRefused() {
        val listener = object : JalleLor.Listener {}
        val session = SessionFactory.SessionCreator.createSession(SdkSessionFactory(host, listener), JalleLor.LaunchConfig.fromJson(host, JSONObject("{}")), "ws://127.0.0.1:9/stream", "the-token")
        session.start()
        awaitScreen()
        assertSame(session, SessionManager.currentSession())
        assertEquals(JalleLor.Event.Started, SessionManager.events().value!!.event)
        assertTrue(runCatching { session.start() }.exceptionOrNull() is SessionCannotBeStartedTwiceException)

        val second = SessionFactory.SessionCreator.createSession(SdkSessionFactory(host, listener), JalleLor.LaunchConfig.fromJson(host, JSONObject("{}")), "ws://127.0.0.1:9/stream", "other-token")
        second.start()
        ScreenText.awaitMain { SessionManager.events().value!!.session === second }
        val refused = SessionManager.events().value!!.event as JalleLor.Event.Failed
        assertTrue(refused.exception is CaptureAlreadyActiveException)
        assertSame(session, SessionManager.currentSession())

        session.cancel()
        ScreenText.awaitMain { SessionManager.events().value!!.session === session }
        assertTrue(SessionManager.events().value!!.event is JalleLor.Event.Cancelled)
    }

    @Test
    fun theScreenShowsItsOvalAndPromptAndABackPressIsTheUsersCancel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val page = pageWithSession()
        val screen = awaitScreen()
        val prompt = screen.findViewById<TextView>(R.id.jallelor__titleTextView)!!
        ScreenText.awaitMain { prompt.text.isNotEmpty() }
        assertEquals(screen.getString(R.string.jallelor__prompt_face), prompt.text.toString())
        assertTrue(screen.findViewById<android.view.View>(R.id.jallelor__hovalView) is OvalOverlayView)

        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals("window.jallelorNativeCallbacks.cancelled(\"canceled_user\")", awaitReply(page))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aDeniedCameraPermissionFailsTheSessionWithItsKey() {
        val page = pageWithSession()
        val screen = awaitScreen()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("window.jallelorNativeCallbacks.failed(\"error_camera_permission_denied\")", awaitReply(page))
        ScreenText.awaitMain { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }
}
