package com.fenlalin.online.nhsonline

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import backend.BackEndServer
import backend.FidoServer
import biometric.SoftwareAndroidKeyStore
import com.fenlalin.online.nhsonline.data.network.OperationState
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * Biometric registration from the settings page and sign-in from the start screen, through
 * MainActivity and its prompt, against the FIDO UAF stand-in of the back end ("local" environment).
 */
@RunWith(RobolectricTestRunner::class)
class BiometricRegistrationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = BackEndServer()
    private lateinit var fido: FidoServer
    private lateinit var activity: MainActivity
    private lateinit var viewModel: BiometricRegistrationViewModel

    @Before
    fun setUp() {
        SoftwareAndroidKeyStore.install()
        val port = server.start()
        fido = FidoServer.latest()
        runBlocking { AppModule.debugConfigRepository(app).setEnvironment("local") }
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        viewModel = ViewModelProvider(activity)[BiometricRegistrationViewModel::class.java]
        ScreenText.awaitMain { activity.nhsEnvironmentProvider.getEnvironment().apiConfiguration.port == port.toString() }
    }

    @After
    fun tearDown() = server.stop()

    /** The logged-in web app in MainActivity, with the activity's view models; returns its home WebView. */
    private fun homePage(): WebView {
        val models = ViewModelProvider(activity)
        activity.setContent {
            HomeScreenContent(
                rememberNavController(), "home", models[DeeplinkViewModel::class.java], models[SessionViewModel::class.java],
                viewModel, models[NotificationPermissionManager::class.java], Dispatchers.IO,
            )
        }
        ScreenText.awaitMain { webView(activity.window.decorView) != null }
        return webView(activity.window.decorView)!!
    }

    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    private fun bridge(page: WebView) = shadowOf(page).getJavascriptInterface(HomeWebAppBridge.NAME) as HomeWebAppBridge

    /** Waits for the prompt MainActivity brings up, answers it, and waits for the page's reply if one is named. */
    private fun answerPrompt(page: WebView? = null, reply: String = "", answer: () -> Unit) {
        ScreenText.awaitMain { ShadowBiometricPrompt.getCurrentPrompt() != null }
        answer()
        ScreenText.awaitMain { page == null || shadowOf(page).lastEvaluatedJavascript.orEmpty().contains(reply) }
    }

    private fun completion(callback: String, action: String, outcome: String, errorCode: String) =
        "window.nativeAppCallbacks.$callback({\"action\":\"$action\",\"outcome\":\"$outcome\",\"errorCode\":\"$errorCode\"})"

    private fun register(page: WebView) {
        bridge(page).onBiometricResult("user-1", true)
        answerPrompt(page, "\"success\"") { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
    }

    private fun signIn(answer: () -> Unit) {
        activity.showBiometricPrompt(BiometricReason.AUTHENTICATION)
        answerPrompt(answer = answer)
        ScreenText.awaitMain { viewModel.operationFlow.value.status == OperationState.STOPPED }
    }

    @Test
    fun theSettingsPageRegistersAKeyThatThePromptConfirmsAndTheServerKeeps() {
        val page = homePage()
        register(page)

        assertEquals(completion("loginSettingsBiometricCompletion", "register", "success", ""), shadowOf(page).lastEvaluatedJavascript)
        assertEquals("user-1", fido.userOf(KeyMapper.toKey("user-1")))
        bridge(page).requestBiometricStatus("user-1")
        ScreenText.awaitMain { shadowOf(page).lastEvaluatedJavascript.contains("biometricStatus") }
        assertEquals("window.nativeAppCallbacks.biometricStatus({\"type\":\"fingerprintFaceOrIris\",\"enrolled\":true})", shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun theNextRequestFromThePageDeregisters() {
        val page = homePage()
        register(page)

        bridge(page).onBiometricResult("user-1", false)
        ScreenText.awaitMain { shadowOf(page).lastEvaluatedJavascript.contains("deleteRegistration") }

        assertEquals(completion("loginSettingsPreHomeBiometricCompletion", "deleteRegistration", "success", ""), shadowOf(page).lastEvaluatedJavascript)
        assertNull(fido.userOf(KeyMapper.toKey("user-1")))
        assertEquals("", AppModule.userPreferences(app).getKeyId())

        // A key that the server no longer holds (deregistered elsewhere) can't be deregistered: the page is told.
        register(page)
        ScreenText.awaitMain { fido.userOf(KeyMapper.toKey("user-1")) != null }
        val fidoServer = activity.nhsEnvironmentProvider.getEnvironment().apiConfiguration.baseUrl()
        FidoRequestSender().send(FidoServer.APP_ID, AppModule.userPreferences(app).getKeyId(), "user-1", fidoServer + "/deregRequest")
        bridge(page).onBiometricResult("user-1", false)
        ScreenText.awaitMain { shadowOf(page).lastEvaluatedJavascript.contains("failed") }
        assertEquals(completion("loginSettingsPreHomeBiometricCompletion", "deleteRegistration", "failed", "10005"), shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun signInFromTheStartScreenOpensTheLoginWithTheServersAnswerToTheAssertion() {
        // A browser with a Custom Tabs service takes the login URL.
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply { packageName = "com.android.chrome" })
        val service = ComponentName("com.android.chrome", "CustomTabsService")
        packageManager.addOrUpdateService(ServiceInfo().apply { packageName = service.packageName; name = service.className })
        packageManager.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        viewModel.onBiometricResult("user-1", true)
        answerPrompt { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        ScreenText.awaitMain { AppModule.userPreferences(app).getKeyId().isNotEmpty() }

        signIn { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        ScreenText.awaitMain { shadowOf(activity).peekNextStartedActivity() != null }

        val loginUrl = Uri.parse(shadowOf(activity).nextStartedActivity.dataString)
        assertEquals("/authorize", loginUrl.path)
        val token = String(Base64.getUrlDecoder().decode(loginUrl.getQueryParameter("fido_auth_response")))
        assertEquals("user-1", fido.userOfToken(token))
    }

    @Test
    fun failedAndCancelledPromptsAndARefusedSignatureTakeTheirErrorCodes() {
        val page = homePage()
        // Registration: the page hears of a cancelled prompt, and of one without the hardware.
        bridge(page).onBiometricResult("user-1", false)
        val cancelled = completion("loginSettingsPreHomeBiometricCompletion", "register", "userCancelled", "")
        answerPrompt(page, cancelled) { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "") }
        bridge(page).onBiometricResult("user-1", true)
        val noHardware = completion("loginSettingsBiometricCompletion", "register", "failed", "10007")
        answerPrompt(page, noHardware) { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "") }
        assertEquals(noHardware, shadowOf(page).lastEvaluatedJavascript)

        // Sign-in: a cancelled prompt keeps the registration and reports nothing.
        register(page)
        signIn { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "") }
        assertEquals("", viewModel.operationFlow.value.error)
        // A device key the server does not know: the server refuses the signature.
        BiometricKeyManager().createKey(KeyMapper.toKey("user-1"))
        signIn { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        assertEquals("10008", viewModel.operationFlow.value.error)
        // A failed prompt removes the registration; the next sign-in has no key to sign with.
        viewModel.resetOperation()
        signIn { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE, "") }
        assertEquals("10004", viewModel.operationFlow.value.error)
        viewModel.resetOperation()
        activity.showBiometricPrompt(BiometricReason.AUTHENTICATION)
        ScreenText.awaitMain { viewModel.operationFlow.value.status == OperationState.STOPPED }
        assertEquals("10005", viewModel.operationFlow.value.error)
    }
}
