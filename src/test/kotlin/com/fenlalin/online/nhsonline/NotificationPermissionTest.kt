package com.fenlalin.online.nhsonline

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import com.fenlalin.online.nhsonline.data.network.notifications.NotificationPreHomeOperations
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.google.android.gms.common.ConnectionResult
import firebase.PlayServicesStandIn
import firebase.ShadowFirebaseMessaging
import firebase.ShadowGoogleApiAvailability
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class],
    instrumentedPackages = [PlayServicesStandIn.GMS_COMMON, PlayServicesStandIn.FIREBASE_MESSAGING],
)
class NotificationPermissionTest {

    /** The page: keeps every script the app runs in it. */
    private class RecordingPage : WebViewProtocol {
        val scripts = CopyOnWriteArrayList<String>()

        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            scripts.add(script)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val environments = productionEnvironment()

    @After
    fun playServicesBack() {
        PlayServicesStandIn.availability = ConnectionResult.SUCCESS
    }

    /** The logged-in home as the program composes it; the page calls the bridge of its WebView. */
    private fun home(): Pair<ComponentActivity, WebView> {
        startManifestProviders()
        val notifications = NotificationPermissionManager(environments.getEnvironment(), app)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            HomeScreenContent(
                navController = rememberNavController(),
                pageName = "home",
                deeplinkViewModel = DeeplinkViewModel(),
                sessionViewModel = SessionViewModel(
                    app, environments, AuthRequestRepository(environments),
                    SessionRepository(environments), ConfigurationRepository(environments),
                ),
                biometricViewModel = BiometricRegistrationViewModel(app, UserPreferences(app), environments),
                pushNotificationViewModel = notifications,
                ioDispatcher = Dispatchers.IO,
                webViewModel = WebViewModel(app, environments, CustomTabLauncher(ActivityLauncher()), DownloadSaver(), UriUtils()),
                mediaViewModel = MediaCaptureViewModel(app, UserPreferences(app)),
            )
        }
        shadowOf(Looper.getMainLooper()).idle()
        return activity to ScreenText.webViews(activity.window.decorView).firstOrNull()!!
    }

    private fun bridge(webView: WebView) = shadowOf(webView).getJavascriptInterface(HomeWebAppBridge.NAME) as HomeWebAppBridge

    @Test
    fun pagesPermissionRequestShowsTheSystemDialogAndReportsTheAnswerAfterwards() {
        shadowOf(notificationManager).setNotificationsEnabled(false)
        val (activity, webView) = home()

        bridge(webView).checkAndPromptPermission("true")
        shadowOf(Looper.getMainLooper()).idle()

        // The system dialog is shown, and the page hears nothing yet.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        assertNull(shadowOf(webView).lastEvaluatedJavascript)

        // The user allows notifications.
        shadowOf(notificationManager).setNotificationsEnabled(true)
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED),
        )
        ScreenText.awaitMain { shadowOf(webView).lastEvaluatedJavascript != null }

        assertEquals("window.nativeAppCallbacks.notificationsSettingsStatus(\"authorised\")", shadowOf(webView).lastEvaluatedJavascript)
        assertEquals(app.getString(R.string.notificationChannel), notificationManager.getNotificationChannel("101").name)
    }

    @Test
    fun pageGetsThePushTokenAndItsSavedRegistration() {
        val (_, webView) = home()
        val page = shadowOf(webView)

        bridge(webView).fetchPushToken("login-1")
        ScreenText.awaitMain { page.lastEvaluatedJavascript != null }

        val token = PlayServicesStandIn.issuedToken!!
        assertEquals(
            "window.nativeAppCallbacks.notificationsAuthorised({\"trigger\":\"login-1\",\"devicePns\":\"$token\",\"deviceType\":\"android\"})",
            page.lastEvaluatedJavascript,
        )
        // The push token is kept under its own name; it does not make the user look logged in.
        assertEquals(token, UserPreferences(app).getDevicePnsToken())
        assertTrue(UserPreferences(app).accessToken().isEmpty())

        bridge(webView).saveRegistration("{\"nhsLoginId\":\"login-1\",\"installationId\":\"inst-9\",\"optInPromptShown\":true}")
        bridge(webView).sendRegistrationToWebView("login-1")
        shadowOf(Looper.getMainLooper()).idle()

        val installationId = UserPreferences(app).getInstallationId()
        assertEquals(
            "window.nativeAppCallbacks.setNotificationsRegistration(" +
                "{\"installationId\":\"inst-9\",\"optInPromptShown\":true,\"deviceInstallationId\":\"$installationId\"})",
            page.lastEvaluatedJavascript,
        )
    }

    @Test
    fun statusRepliesForGrantedDeniedAndUnsupported() {
        val page = RecordingPage()
        val manager = NotificationPermissionManager(environments.getEnvironment(), app).also { it.attachWebView(page) }
        UserPreferences(app).setCurrentLoginId("login-1")

        // Granted.
        manager.checkAndPromptPermission("false")
        // Denied: off after the user was asked.
        shadowOf(notificationManager).setNotificationsEnabled(false)
        UserPreferences(app).setNotificationPermissionPrompted(true)
        manager.checkAndPromptPermission("false")
        manager.fetchPushToken("login-1", Dispatchers.IO)
        ScreenText.awaitMain { page.scripts.size == 3 }
        // Unsupported: no Play services on the device.
        PlayServicesStandIn.availability = ConnectionResult.SERVICE_MISSING
        manager.fetchPushToken("login-1", Dispatchers.IO)
        ScreenText.awaitMain { page.scripts.size == 4 }

        assertEquals(
            listOf(
                "window.nativeAppCallbacks.notificationsSettingsStatus(\"authorised\")",
                "window.nativeAppCallbacks.notificationsSettingsStatus(\"denied\")",
                "window.nativeAppCallbacks.notificationsUnauthorised(\"login-1\")",
                "window.nativeAppCallbacks.notificationsSettingsStatus(\"service_error\")",
            ),
            page.scripts,
        )
    }

    @Test
    fun resumeRecordsTheNotificationAndPermissionStates() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.WRITE_CALENDAR)

        Robolectric.buildActivity(MainActivity::class.java).setup()

        assertTrue(UserPreferences(app).getNotificationsEnabled())
        assertTrue(UserPreferences(app).isCalendarPermissionGranted())
    }

    @Test
    fun deniedNotificationsAnswerUnauthorisedWithTheStoredTokenOnceTheUserWasAsked() {
        val operations = NotificationPreHomeOperations(environments.getEnvironment())
        shadowOf(notificationManager).setNotificationsEnabled(false)
        UserPreferences(app).setDevicePnsToken("token-from-last-time")

        // Not asked yet: off is not yet a refusal.
        assertEquals(PermissionStatus.NOT_DETERMINED, operations.getDeviceNotificationsStatus(app))

        UserPreferences(app).setNotificationPermissionPrompted(true)
        val reply = runBlocking { operations.requestPnsToken("login-1", app) }

        assertEquals("window.nativeAppCallbacks.notificationsUnauthorised(\"token-from-last-time\")", reply)
        assertEquals("token-from-last-time", UserPreferences(app).getDevicePnsToken())
    }
}
