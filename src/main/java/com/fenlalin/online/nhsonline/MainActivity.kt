/*
 * Hosts the app's Compose UI and links navigation code to platform actions: custom tabs, strong
 * biometric prompts, store updates and the native bridge for a WebView. Incoming URIs are sorted
 * into deeplinks, which are held as pending, and login callbacks, which go to the session view
 * model and then push any held deeplink to PendingDeeplinkStore. Two flags, customTabLaunched and
 * oauthCallbackReceived, tie launchCustomTab, the callback handler and onResume together to decide
 * whether the biometric popup appears and with what delay. A biometric prompt runs in a fixed
 * order: showBiometricPrompt checks for a strong authenticator, the view model returns a Signature
 * through getSignatureCallback, and the prompt's result then leads to FIDO authentication or
 * registration.
 */
package com.fenlalin.online.nhsonline

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.jallelor.sdk.api.NativeBridge
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import java.security.Signature
import javax.inject.Inject
import kotlin.properties.Delegates

/**
 * Main on start application activity
 */
@AndroidEntryPoint(FragmentActivity::class)
class MainActivity : Hilt_MainActivity(), AppNavigator {

    /**
     * View models
     */
    private val deeplinkViewModel: DeeplinkViewModel by viewModels()

    /**
     * Like the other view models here, it is scoped to this activity and handed to RootNavHost, so
     * the Compose screens and this activity share one instance.
     */
    private val biometricViewModel: BiometricRegistrationViewModel by viewModels()

    private val debugEnvViewModel: DebugViewModel by viewModels()

    private val pushNotificationViewModel: NotificationPermissionManager by viewModels()

    private val sessionViewModel: SessionViewModel by viewModels()

    /**
     * Injections
     */
    @Inject
    lateinit var customTabManager: CustomTabManager

    @Inject
    lateinit var ioDispatcher: CoroutineDispatcher

    @Inject
    lateinit var nhsEnvironmentProvider: NhsEnvironmentRepository

    /**
     * Member Variables
     */
    private lateinit var authReason: BiometricReason

    /**
     * Set only when a strong authenticator is available in showBiometricPrompt;
     * getSignatureCallback and the process callbacks read authReason, so they must not run before
     * that point. The token is later sent as the password when registering.
     */
    private lateinit var token: String

    /**
     * Delegates.notNull throws IllegalStateException if this is read before the first
     * showBiometricPrompt call sets it.
     */
    private var isCallFromHomeScreen: Boolean by Delegates.notNull()

    /**
     * Set to true by launchCustomTab. It is cleared in onResume when no callback arrived, and by
     * the deeplink branch when shouldResetCustomTabState allows it.
     */
    private var customTabLaunched = false

    /**
     * Set to true only when a non-deeplink URI, taken to be the login callback, is handled.
     * launchCustomTab resets it to false.
     */
    private var oauthCallbackReceived = false

    /**
     * Holds a deeplink URI until a login callback arrives. At that point it is written to
     * PendingDeeplinkStore and set back to null.
     */
    var mPendingIntentData: Uri? = null

    /**
     * Stays true only until the first onResume, so the notification prompt is force-hidden on
     * later resumes only.
     */
    private var appColdStarted = true

    /**
     * Replaced by a new instance after each uninstall, so one instance never serves two installs.
     */
    var jallelorNativeBridge: NativeBridge = NativeBridge()

    /**
     * Passes the activity itself as platformActionHandler, which is how navigation code reaches
     * launchCustomTab, showBiometricPrompt, finishApp and onAppUpdateRequired.
     */
    @Composable
    fun NhsApp() {

        val navController = rememberNavController()
        NhsAppTheme {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                RootNavHost(
                    navController = navController,
                    platformActionHandler = this,
                    deeplinkViewModel = deeplinkViewModel,
                    biometricViewModel = biometricViewModel,
                    pushNotificationViewModel = pushNotificationViewModel,
                    debugEnvViewModel = debugEnvViewModel,
                    sessionViewModel = sessionViewModel,
                    ioDispatcher = ioDispatcher
                )
            }
        }
    }

    /**
     * The splash screen and edge-to-edge setup run before super.onCreate so they affect the first
     * frame drawn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.Transparent.toArgb(), Color.Transparent.toArgb()),
            navigationBarStyle = SystemBarStyle.auto(BoldPrimaryBlue.toArgb(), BoldPrimaryBlue.toArgb()),
        )
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This will prevent screenshots of the recents screen
            setRecentsScreenshotEnabled(false)
        }

        // The environment is given to the logger before the launch URI is handled, because that
        // handling can log.
        LoggerProvider.setEnvironment(nhsEnvironmentProvider.getEnvironment())
        // The launch URI is stored first. handleIncomingUriFromNewIntent then overwrites it for a
        // deeplink, or pushes it to the store and clears it for a callback.
        mPendingIntentData = intent?.data
        handleIncomingUriFromNewIntent(intent?.data)

        setContent {
            NhsApp()
        }

        // A key the settings page asked for waits for the prompt to confirm it.
        lifecycleScope.launch {
            // Each true emission shows the prompt using the current values of the three flows. A
            // false emission does nothing.
            biometricViewModel.busyFlow.collect { busy ->
                if (busy) {
                    showBiometricPrompt(
                        biometricViewModel.authReasonFlow.value,
                        biometricViewModel.pendingTokenFlow.value,
                        biometricViewModel.homeScreenFlow.value,
                    )
                }
            }
        }
    }

    /** Function handles the pending intent data for deeplinks.
     */
    private fun handleIncomingUriFromNewIntent(uri: Uri?) {
        // A null URI, such as a plain launcher start, is ignored.
        uri?.let {
            when (val uriType = UriTypeResolver.getUriType(it)) {
                UriType.DeepLinkUri -> {
                    // The custom tab flags are cleared only when UriTypeChecks allows it.
                    // Otherwise an open custom tab flow keeps its state while a deeplink arrives.
                    if (UriTypeChecks.shouldResetCustomTabState(uriType)) {
                        customTabLaunched = false
                        oauthCallbackReceived = false
                    }
                    mPendingIntentData = uri
                    updateNotificationDeeplink(uri)
                }

                else -> {
                    // Any URI other than a deeplink is treated as the login callback. Setting
                    // oauthCallbackReceived here makes later resumes skip the biometric popup and
                    // stops onResume from logging a minimized tab.
                    sessionViewModel.handleLoginCallback(uri, true)
                    oauthCallbackReceived = true
                    biometricViewModel.setBiometricTriggered(false)
                    biometricViewModel.setBiometricPromptShowing(false)
                    // A deeplink that arrived before login is handed to the store only now, after
                    // the callback, and then dropped.
                    mPendingIntentData?.let { pendingData ->
                        updateNotificationDeeplink(pendingData)
                        resetNotificationDeeplink()
                    }

                    // Log the callback state and the Android version.
                    LoggerProvider.getLogger()?.logPerformance(
                        this,
                        String.format(
                            "CustomTabCallback state:%s androidVersion:%s",
                            uri.getQueryParameter("state").orEmpty(),
                            Build.VERSION.RELEASE,
                        ),
                    )
                }
            }
        }
    }

    fun resetNotificationDeeplink() {
        mPendingIntentData = null
    }

    /**
     * Does nothing for a null URI; otherwise the URI's string form is stored.
     */
    private fun updateNotificationDeeplink(uri: Uri?) {
        uri?.toString()?.let { targetDeeplink ->
            PendingDeeplinkStore.setDeeplink(targetDeeplink)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        // The type is worked out before handling so it can be compared with the stored deeplink
        // afterwards.
        val urlType = uri?.let { UriTypeResolver.getUriType(it) }
        handleIncomingUriFromNewIntent(uri)

        // When the view model already holds a WebView, it is redirected in place, with an empty
        // string used for a null URI. Otherwise the content is set again so the nav host rebuilds.
        if (deeplinkViewModel.webView != null) {
            deeplinkViewModel.redirectToTargetUrl(uri?.toString() ?: "") {
            }
            PendingDeeplinkStore.apply {
                // A stored deeplink that matches this intent has already been followed, so it is
                // cleared to stop it running a second time.
                if (UriTypeChecks.matchesPendingDeeplink(urlType, getDeeplink())) {
                    setDeeplink(null)
                }
            }
        } else {
            setContent {
                NhsApp()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The popup decision reads the flags before the minimized check below resets them. For
        // example, with launched true and callback false, this resume shows the popup after 3000
        // ms and then clears launched, so the next resume shows it with no delay.
        handleBiometricPopupOnResume()
        handleNotificationPermissionStateOnResume()
        // Check if the Custom Tab was launched but callback was not received
        if (customTabLaunched && !oauthCallbackReceived) {
            LoggerProvider.getLogger()?.log(
                message = "Custom Tab is minimized",
                context = "Custom Tab",
                logLevel = LogLevel.INFORMATION,
            )
            // Reset the flag
            customTabLaunched = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppTaskManager.cancelAll()
    }

    override fun onStop() {
        super.onStop()
        AppTaskManager.pause()
    }

    /**
     * After a callback, both flags stay true until launchCustomTab or a deeplink reset changes
     * them, so every resume until then skips the popup.
     */
    fun handleBiometricPopupOnResume() {
        if (customTabLaunched && oauthCallbackReceived) { // app resumed after callback so don't show popup again
            biometricViewModel.setBiometricPromptShowing(false)
        } else if (customTabLaunched) {
            biometricViewModel.showBiometricPopup(delay = 3000L) // app resumed after oauth process but callback was not received so show popup
        } else {
            biometricViewModel.showBiometricPopup() // app resumed not from oauth process, show popup
        }
    }

    private fun handleNotificationPermissionStateOnResume() {
        pushNotificationViewModel.refreshNotificationStatus()
        // The helper and providers are built again on every resume, and their permission states
        // are refreshed each time.
        val dbHelper = DatabaseHelper(application)
        val preferencesProvider = NotificationPreferencesProvider(dbHelper, application)
        if (!appColdStarted) { // app resume
            pushNotificationViewModel.setNotificationPromptHidden(true) // we force hide it
        }
        appColdStarted = false
        preferencesProvider.updatePermissionState()
        PermissionManager(UserPreferences(this), application).updatePermissionStates()
    }

    override fun finishApp() {
        finish()
    }

    override fun launchCustomTab(url: String) {
        // The flags are set before the tab opens, so the resume on return can tell whether a
        // callback came back.
        customTabLaunched = true
        oauthCallbackReceived = false
        customTabManager.openCustomTab(context = this, url = url)
    }

    override fun showBiometricPrompt(reason: BiometricReason) {
        // Prompts opened through the navigator carry no token and are never treated as coming from
        // the home screen.
        showBiometricPrompt(reason, "", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        try {
            // FLAG_SECURE is set while the window lacks focus, which blanks its content in
            // screenshots and the app switcher. It is removed when focus returns. Any failure is
            // logged, and super is still called.
            if (hasFocus) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE,
                )
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger()?.log(e.message.orEmpty(), "Failed to add blurring effect")
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Show Biometric Prompt Authentication Popup
     *
     * @param authReason
     * @param token
     */
    fun showBiometricPrompt(authReason: BiometricReason, token: String, isCallFromHomeScreen: Boolean) {
        // This is stored before the capability check because the error path also reports it.
        this.isCallFromHomeScreen = isCallFromHomeScreen
        val biometricManager = BiometricManager.from(this)
        // Only BIOMETRIC_STRONG is accepted, since the prompt is tied to a CryptoObject. Any other
        // status, such as no enrolled biometrics, goes to handleBiometricError.
        val authenticatorStatus = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG,
        )
        when (authenticatorStatus) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                this.authReason = authReason
                this.token = token
                // The view model prepares the signature and calls getSignatureCallback with it, or
                // with null if it fails.
                biometricViewModel.initBiometricSignature(
                    reason = authReason,
                    token = token,
                    initSignaturePopup = ::getSignatureCallback,
                )
            }

            else -> {
                biometricViewModel.handleBiometricError(
                    authReason,
                    isCallFromHomeScreen,
                    authenticatorStatus,
                    "Failed to detect Biometric Strong Authenticator",
                )
            }
        }
    }

    /**
     * When the signature is null, no prompt appears; the error handler is called with the code
     * -101 instead.
     */
    fun getSignatureCallback(signature: Signature?) {
        val biometricPrompt = createBiometricPrompt(
            this,
            ::processBiometricSuccess,
            ::processBiometricFailed,
            ::processBiometricError,
        )
        val promptInfo = BiometricPromptInfoFactory.createPromptInfo(this, authReason)

        signature?.let {
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(it))
        } ?: biometricViewModel.handleBiometricError(
            authReason,
            isCallFromHomeScreen,
            -101,
            "Failed to initialize signature",
        )
    }

    /**
     * Callbacks run on the main executor. BiometricPrompt needs a FragmentActivity, which is why
     * the class is annotated with FragmentActivity.
     */
    private fun createBiometricPrompt(
        activity: FragmentActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processFailed: () -> Unit,
        processError: (Int, String) -> Unit,
    ): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                processError(errorCode, errString.toString())
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                processSuccess(result)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                processFailed()
            }
        }
        return BiometricPrompt(activity, executor, callback)
    }

    internal fun processBiometricSuccess(authResult: BiometricPrompt.AuthenticationResult) {
        // An AUTHENTICATION reason starts FIDO authentication with the crypto object. Any other
        // reason registers the biometric using the stored token as the password. If the result has
        // no crypto object, neither action happens.
        if (authReason == BiometricReason.AUTHENTICATION) {
            authResult.cryptoObject?.let { signature ->
                LoggerProvider.getLogger()?.logPerformance(
                    applicationContext,
                    "FIDO REQUEST STARTED",
                )
                biometricViewModel.startFidoAuthentication(signature)
            }
        } else {
            authResult.cryptoObject?.let { signature ->
                biometricViewModel.registerBiometric(
                    password = token,
                    signature = signature,
                    isCallFromHomeScreen = isCallFromHomeScreen,
                )
            }
        }
    }

    internal fun processBiometricError(errorCode: Int, errorString: String) {
        // The showing flag is cleared first, so the view model's error handling sees the prompt as
        // closed.
        biometricViewModel.setBiometricPromptShowing(false)
        biometricViewModel.handleBiometricError(authReason, isCallFromHomeScreen, errorCode, errorString)
    }

    /**
     * BiometricPrompt calls this for an unrecognised biometric while the prompt stays open for
     * another try, so nothing is done here.
     */
    internal fun processBiometricFailed() {
    }

    private fun openPlayStoreForUpdate() {
        val appPackageName = "com.fenlalin.online.nhsonline"
        val playStoreUrl = "https://play.google.com/store/apps/details?id=$appPackageName"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl))
        // If no app can open the store link, the problem is logged rather than started, which
        // avoids ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            LoggerProvider.getLogger()?.log(
                message = "No application found to handle update operation on user's device",
                context = "Failed to update required check",
            )
        }
    }

    override fun onAppUpdateRequired() {
        openPlayStoreForUpdate()
    }

    fun installJalleLorNativeBridge(webview: WebView?) {
        // A null WebView is ignored. The bridge is always installed with debug set to false.
        webview?.let { validWebView -> jallelorNativeBridge.install(webView = validWebView, debug = false) }
    }

    fun unInstallJalleLorNativeBridge(webview: WebView?) {
        // With a null WebView, the bridge is neither uninstalled nor replaced.
        webview ?: return
        jallelorNativeBridge.uninstall(webView = webview)
        // re-init native bridge so previous instance of native bridge is not re-used
        jallelorNativeBridge = NativeBridge()
    }
}
