package com.fenlalin.online.nhsonline

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.webkit.ValueCallback
import androidx.biometric.BiometricPrompt
import com.fenlalin.online.nhsonline.data.network.OperationState
import java.security.KeyPairGenerator
import java.security.Signature
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * The view model as MainActivity and the settings page drive it, against a FIDO UAF server on this
 * machine reached through the "local" environment.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricRegistrationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = AppModule.userPreferences(app)
    private val pageCalls = mutableListOf<String>()
    private lateinit var server: FidoTestServer
    private lateinit var viewModel: BiometricRegistrationViewModel

    @Before
    fun setUp() {
        SoftwareAndroidKeyStore.install()
        server = FidoTestServer()
        System.setProperty("nhs.local.port", server.port.toString())
        val debugConfig = AppModule.debugConfigRepository(app)
        val environments = AppModule.environmentRepository(debugConfig)
        DebugViewModel(debugConfig).selectWebAppEnv("local")
        waitFor { environments.getEnvironment().apiConfiguration.port == server.port.toString() }
        biometrics(usable = true)
        viewModel = BiometricRegistrationViewModel(app, preferences, environments, Dispatchers.IO, Dispatchers.Main)
        viewModel.attachWebViewProtocol(object : WebViewProtocol {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
                pageCalls += script
            }
        })
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("nhs.local.port")
    }

    private fun biometrics(usable: Boolean) =
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(usable)

    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("condition not met")
    }

    /** As MainActivity does: the signature for the reason, unlocked by the prompt, then handed on. */
    private fun confirm(reason: BiometricReason, token: String, onSucceeded: (BiometricPrompt.CryptoObject) -> Unit) {
        var signature: Signature? = null
        viewModel.initBiometricSignature(reason, token) { signature = it }
        waitFor { signature != null }
        onSucceeded(BiometricPrompt.CryptoObject(signature!!))
    }

    /** The page asks to turn biometrics on; the new key is confirmed through the prompt. */
    private fun register(token: String) {
        viewModel.onBiometricResult(token, true)
        waitFor { viewModel.busyFlow.value }
        assertEquals(token, viewModel.pendingTokenFlow.value)
        confirm(BiometricReason.REGISTRATION, token) { viewModel.registerBiometric(token, it, true) }
        waitFor { pageCalls.isNotEmpty() }
    }

    private fun status(token: String): String {
        pageCalls.clear()
        viewModel.requestBiometricStatus(token)
        waitFor { pageCalls.isNotEmpty() }
        return pageCalls.single()
    }

    private fun completion(callback: String, action: String, outcome: String, errorCode: String) =
        "window.nativeAppCallbacks.$callback({\"action\":\"$action\",\"outcome\":\"$outcome\",\"errorCode\":\"$errorCode\"})"

    @Test
    fun registrationIsCheckedAndKeptByTheServer() {
        register("user-1")

        assertEquals(listOf(completion("loginSettingsBiometricCompletion", "register", "success", "")), pageCalls)
        assertEquals("user-1", server.registrations.getValue(KeyMapper.toKey("user-1")).first)
        assertEquals(KeyMapper.toKey("user-1"), preferences.getKeyId())
        assertEquals("window.nativeAppCallbacks.biometricStatus({\"type\":\"fingerprintFaceOrIris\",\"enrolled\":true})", status("user-1"))
    }

    @Test
    fun biometricSignInGivesATokenTheServerAccepts() {
        register("user-1")
        viewModel.showBiometricPopup(delay = 0)
        waitFor { viewModel.tokenAvailable.value }

        confirm(BiometricReason.AUTHENTICATION, "") { viewModel.startFidoAuthentication(it) }
        waitFor { viewModel.tokenFlow.value.isNotEmpty() }

        assertEquals("user-1", server.checkAuthentication(viewModel.tokenFlow.value))
        assertEquals(OperationState.STOPPED, viewModel.operationFlow.value.status)
        assertEquals("", viewModel.operationFlow.value.error)
        assertTrue(viewModel.inProgressFlow.value)
    }

    @Test
    fun theNextRequestFromThePageDeregisters() {
        register("user-1")
        pageCalls.clear()

        viewModel.onBiometricResult("user-1", false)
        waitFor { pageCalls.isNotEmpty() }

        assertEquals(completion("loginSettingsPreHomeBiometricCompletion", "deleteRegistration", "success", ""), pageCalls.single())
        assertTrue(server.registrations.isEmpty())
        assertEquals("", preferences.getKeyId())
        assertEquals("window.nativeAppCallbacks.biometricStatus({\"type\":\"fingerprintFaceOrIris\",\"enrolled\":false})", status("user-1"))
    }

    @Test
    fun aRegistrationNotSignedByItsKeyIsRefusedAndNothingIsStored() {
        viewModel.onBiometricResult("user-1", true)
        waitFor { viewModel.busyFlow.value }
        val otherKey = KeyPairGenerator.getInstance("EC").generateKeyPair().private
        val otherSignature = Signature.getInstance("SHA256withECDSA").apply { initSign(otherKey) }

        viewModel.registerBiometric("user-1", BiometricPrompt.CryptoObject(otherSignature), true)
        waitFor { server.lastRegistrationStatus != null }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("INVALID_SIGNATURE", server.lastRegistrationStatus)
        assertTrue(server.registrations.isEmpty())
        assertEquals("", preferences.getKeyId())
    }

    @Test
    fun signInFailuresStopTheOperationWithTheirCodes() {
        // No registered key: the sign-in cannot be built.
        viewModel.startFidoAuthentication(BiometricPrompt.CryptoObject(Signature.getInstance("SHA256withECDSA")))
        waitFor { viewModel.operationFlow.value.status == OperationState.STOPPED }
        assertEquals("10008", viewModel.operationFlow.value.error)
        assertEquals("", viewModel.tokenFlow.value)

        register("user-1")
        // A cancelled prompt keeps the registration; a lockout removes it.
        viewModel.handleBiometricError(BiometricReason.AUTHENTICATION, false, BiometricPrompt.ERROR_USER_CANCELED, "cancelled")
        assertEquals("", viewModel.operationFlow.value.error)
        assertTrue(status("user-1").contains("\"enrolled\":true"))
        viewModel.handleBiometricError(BiometricReason.AUTHENTICATION, false, BiometricPrompt.ERROR_LOCKOUT, "locked out")
        assertEquals("10005", viewModel.operationFlow.value.error)
        assertTrue(status("user-1").contains("\"enrolled\":false"))
    }

    @Test
    fun registrationFailuresReachThePageCallbackOfTheirScreen() {
        viewModel.handleBiometricError(BiometricReason.REGISTRATION, true, BiometricPrompt.ERROR_HW_NOT_PRESENT, "no sensor")
        // The confirming prompt is refused: the new key goes, so the page's next request registers.
        viewModel.onBiometricResult("user-1", false)
        waitFor { viewModel.busyFlow.value }
        viewModel.handleBiometricError(BiometricReason.REGISTRATION, false, BiometricPrompt.ERROR_NEGATIVE_BUTTON, "password")
        assertEquals(
            listOf(
                completion("loginSettingsBiometricCompletion", "register", "failed", "10007"),
                completion("loginSettingsPreHomeBiometricCompletion", "register", "userCancelled", "")
            ),
            pageCalls
        )
        assertFalse(viewModel.busyFlow.value)
        assertTrue(status("user-1").contains("\"enrolled\":false"))

        // Without a usable strong biometric the page's request fails, and no key is made.
        pageCalls.clear()
        biometrics(usable = false)
        viewModel.onBiometricResult("user-1", true)
        assertEquals(listOf(completion("loginSettingsBiometricCompletion", "register", "failed", "10005")), pageCalls)
        assertTrue(status("user-1").contains("\"enrolled\":false"))
    }
}
