package com.fenlalin.online.nhsonline

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.webkit.ValueCallback
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.fenlalin.online.nhsonline.data.network.notifications.NotificationPreHomeOperations
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import firebase.PlayServicesStandIn
import firebase.ShadowFirebaseMessaging
import firebase.ShadowGoogleApiAvailability
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
    private val page = RecordingPage()

    private fun manager(): NotificationPermissionManager {
        val environment = AppModule.environmentRepository(AppModule.debugConfigRepository(app)).getEnvironment()
        return NotificationPermissionManager(environment, app).also { it.attachWebView(page) }
    }

    private fun waitForScripts(count: Int) = ScreenText.awaitMain { page.scripts.size >= count }

    @Test
    fun statusIsReportedOnlyAfterTheUserAnswersThePrompt() {
        shadowOf(notificationManager).setNotificationsEnabled(false)
        val manager = manager()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NotificationPermissionPrompt(manager) }

        manager.checkAndPromptPermission("true")
        shadowOf(Looper.getMainLooper()).idle()

        // The system dialog is shown, and the page hears nothing yet.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        assertEquals(emptyList<String>(), page.scripts)

        // The user allows notifications.
        shadowOf(notificationManager).setNotificationsEnabled(true)
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED),
        )
        waitForScripts(1)

        assertEquals(listOf("window.nativeAppCallbacks.notificationsSettingsStatus(\"authorised\")"), page.scripts)
        assertEquals(false, manager.getPermissionRequestingFlow().value)
        assertEquals(app.getString(R.string.notificationChannel), notificationManager.getNotificationChannel("101").name)
    }

    @Test
    fun pushTokenIsFetchedAndTheRegistrationIsSentBack() {
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder()
                .setApplicationId(app.getString(R.string.google_app_id))
                .setApiKey(app.getString(R.string.google_api_key))
                .setGcmSenderId(app.getString(R.string.gcm_defaultSenderId))
                .setProjectId("local")
                .build(),
        )
        val manager = manager()

        manager.fetchPushToken("login-1", Dispatchers.IO)
        waitForScripts(1)

        val token = PlayServicesStandIn.issuedToken!!
        assertEquals(
            "window.nativeAppCallbacks.notificationsAuthorised({\"trigger\":\"login-1\",\"devicePns\":\"$token\",\"deviceType\":\"android\"})",
            page.scripts.single(),
        )
        // The push token is kept under its own name; it does not make the user look logged in.
        assertEquals(token, UserPreferences(app).getDevicePnsToken())
        assertTrue(UserPreferences(app).accessToken().isEmpty())

        manager.saveRegistration("{\"nhsLoginId\":\"login-1\",\"installationId\":\"inst-9\",\"optInPromptShown\":true}")
        manager.sendRegistrationToWebView("login-1")

        val installationId = UserPreferences(app).getInstallationId()
        assertEquals(
            "window.nativeAppCallbacks.setNotificationsRegistration(" +
                "{\"installationId\":\"inst-9\",\"optInPromptShown\":true,\"deviceInstallationId\":\"$installationId\"})",
            page.scripts[1],
        )
    }

    @Test
    fun deniedNotificationsAnswerUnauthorisedWithTheStoredTokenOnceTheUserWasAsked() {
        val environment = AppModule.environmentRepository(AppModule.debugConfigRepository(app)).getEnvironment()
        val operations = NotificationPreHomeOperations(environment)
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
