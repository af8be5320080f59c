/*
 * Connects a WebView page to biometric key handling and FIDO registration, deregistration and
 * authentication, and reports each result back to the page as JSON. The page's request enters
 * through onBiometricResult, where the key's status picks one of three paths: registering,
 * deleting the registration, or handling an error. Registration is two-phase. registerToken
 * creates a key, then marks the token pending and sets busyFlow. Later, initBiometricSignature and
 * registerBiometric finish the FIDO step with the prompt's CryptoObject. Authentication goes
 * through startFidoAuthentication and reports only through tokenFlow and operationFlow. Shared
 * state lives in private MutableStateFlows exposed read-only. Page callbacks run only once
 * attachWebViewProtocol has been called.
 */
package com.fenlalin.online.nhsonline

import android.app.Application
import android.webkit.ValueCallback
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenlalin.online.nhsonline.biometric.data.BiometricCompletionData
import com.fenlalin.online.nhsonline.biometric.data.BiometricStatus
import com.fenlalin.online.nhsonline.biometric.data.BiometricStatusResult
import com.fenlalin.online.nhsonline.data.network.NetworkOperation
import com.fenlalin.online.nhsonline.data.network.OperationState
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.util.Base64
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The primary constructor takes the IO and UI coroutine contexts as parameters. Every withContext
 * switch in the class uses these two values, not fixed dispatchers.
 */
@HiltViewModel
class BiometricRegistrationViewModel(
    val application: Application,
    private val userPreferences: UserPreferences,
    private val nhsEnvironmentRepo: NhsEnvironmentRepository,
    private val ioDispatcher: CoroutineContext,
    private val uiDispatcher: CoroutineContext
) : ViewModel(), BiometricEventListener {
    /**
     * Hilt builds the ViewModel through this constructor, which fills the two contexts with
     * Dispatchers.IO and Dispatchers.Main.
     */
    @Inject
    constructor(application: Application, userPreferences: UserPreferences, nhsEnvironmentRepo: NhsEnvironmentRepository) :
        this(application, userPreferences, nhsEnvironmentRepo, Dispatchers.IO, Dispatchers.Main)

    /**
     * Holds the Base64 URL-encoded authentication token, or an empty string when there is none.
     * resetToken and handleAuthError empty it.
     */
    private val _tokenFlow = MutableStateFlow("")
    val tokenFlow: StateFlow<String> = _tokenFlow.asStateFlow()

    /**
     * Tracks authentication progress. On failure it carries STOPPED together with an error code
     * string, or, from registerExceptionHandler, the exception text.
     */
    private val _operationFlow = MutableStateFlow(NetworkOperation(""))
    val operationFlow: StateFlow<NetworkOperation> = _operationFlow.asStateFlow()

    /**
     * Set true after a successful authentication. resetOperation clears it, and
     * setBiometricTriggered sets it directly.
     */
    private val _inProgressFlow = MutableStateFlow(false)
    val inProgressFlow: StateFlow<Boolean> = _inProgressFlow.asStateFlow()

    /**
     * Exposed without asStateFlow, so this is the same object seen as read-only. It becomes true
     * only in showBiometricPopup or setTokenAvailableState, and many paths set it false.
     */
    private val _tokenAvailable = MutableStateFlow(false)
    val tokenAvailable: StateFlow<Boolean> = _tokenAvailable

    /**
     * Goes true once a registration key exists and awaits confirmation through the prompt. It is
     * cleared by failures, by handleStatusError and before each FIDO registration call.
     */
    private val _busyFlow = MutableStateFlow(false)
    val busyFlow: StateFlow<Boolean> = _busyFlow.asStateFlow()

    /**
     * The token whose key is awaiting prompt confirmation. Failure paths delete the key mapped
     * from this value.
     */
    private val _pendingTokenFlow = MutableStateFlow("")
    val pendingTokenFlow: StateFlow<String> = _pendingTokenFlow.asStateFlow()

    /**
     * Every write in this class sets REGISTRATION.
     */
    private val _authReasonFlow = MutableStateFlow(BiometricReason.REGISTRATION)
    val authReasonFlow: StateFlow<BiometricReason> = _authReasonFlow.asStateFlow()

    /**
     * Chooses which page callback receives completion JSON. onBiometricResult, registerBiometric
     * and notifyFailure overwrite it.
     */
    private val _homeScreenFlow = MutableStateFlow(false)
    val homeScreenFlow: StateFlow<Boolean> = _homeScreenFlow.asStateFlow()

    /**
     * Each notify method checks isInitialized first, so results produced before
     * attachWebViewProtocol are dropped, not thrown.
     */
    lateinit var webViewProtocol: WebViewProtocol

    /**
     * Catches exceptions from the registerToken and registerBiometric coroutines. It stops the
     * operation using the exception text, removes the pending key and tells the page REGISTER
     * failed with "10005".
     */
    private val registerExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                _operationFlow.value = NetworkOperation("$exception", OperationState.STOPPED)

                val biometricCompletionData = BiometricCompletionData(
                    BiometricAction.REGISTER.code(),
                    OutcomeType.FAILED.code(),
                    "10005"
                )

                // Removes the key for the token last marked pending. A failure inside createKey
                // has already deleted that token's own key before rethrowing.
                BiometricKeyManager().deleteKey(KeyMapper.toKey(_pendingTokenFlow.value))

                notifyCompletion(biometricCompletionData)

                LoggerProvider.getLogger()
                    ?.log("$exception", "Failed to register with fido using biometric")
            }
        }

    /**
     * Authentication failures reach only operationFlow, as STOPPED with "10008"; the page gets no
     * callback from here.
     */
    private val authenticateExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                _operationFlow.value = NetworkOperation("10008", OperationState.STOPPED)

                LoggerProvider.getLogger()
                    ?.log("$exception", "Failed to authenticate with biometric/fido")
            }
        }

    /**
     * The page is sent DELETE_REGISTRATION failed with "10005"; no key or preference is touched.
     */
    private val deleteExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                val biometricCompletionData = BiometricCompletionData(
                    BiometricAction.DELETE_REGISTRATION.code(),
                    OutcomeType.FAILED.code(),
                    "10005"
                )

                notifyCompletion(biometricCompletionData)

                LoggerProvider.getLogger()
                    ?.log("$exception", "Failed to delete registration with fido using biometric")
            }
        }

    /**
     * On any failure, a fallback status of FINGERPRINT_FACE_OR_IRIS with enrolled false is sent.
     * notifyStatus forwards only the type and that flag.
     */
    private val statusExceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                val status =
                    BiometricStatusResult(
                        BiometricType.FINGERPRINT_FACE_OR_IRIS,
                        BiometricState.UNUSABLE,
                        RegistrationStatus.NOT_REGISTERED,
                        false
                    )

                notifyStatus(status)

                LoggerProvider.getLogger()
                    ?.log("$exception", "Failed to fetch biometric status")
            }
        }

    /**
     * The entry point for a page request. The token's key status, mapped by KeyMapper.toAction,
     * picks the path. Only exceptions thrown before a coroutine launches land in this catch. For
     * example, the -101 code is not one of the four cancel codes, so toRegistrationErrorCode
     * returns "10005" for it.
     */
    override fun onBiometricResult(token: String, isCallFromHomeScreen: Boolean) {
        try {
            _homeScreenFlow.value = isCallFromHomeScreen

            val status = BiometricKeyManager().status(application, KeyMapper.toKey(token))

            when (KeyMapper.toAction(status)) {
                BiometricAction.REGISTER -> registerToken(token)
                BiometricAction.DELETE_REGISTRATION -> deleteRegistration(token)
                BiometricAction.ERROR -> handleStatusError(status, token)
            }
        } catch (e: Exception) {
            handleBiometricError(BiometricReason.REGISTRATION, isCallFromHomeScreen, -101, e.toString())
        }
    }

    /**
     * Replaces the stored key with a new one for this token. A thrown failure ends in
     * registerExceptionHandler; a null result sends REGISTER failed with "10005" directly.
     */
    fun registerToken(token: String) {
        // A captured var, so the UI step can read the result of the IO step; it stays null if
        // createKey returns null.
        var createdKey: Any? = null

        viewModelScope.launch(registerExceptionHandler) {
            withContext(ioDispatcher) {
                // The previously registered key, named by the stored key id, is removed before the
                // new key is created.
                BiometricKeyManager().deleteKey(userPreferences.getKeyId())
                try {
                    createdKey = BiometricKeyManager().createKey(KeyMapper.toKey(token))
                } catch (e: Exception) {
                    // Deletes any partially created key for this token before rethrowing, so the
                    // handler still runs.
                    BiometricKeyManager().deleteKey(KeyMapper.toKey(token))
                    throw e
                }
            }

            // back on UI thread
            withContext(uiDispatcher) {
                // Nothing is sent to the page here; completion comes later from registerBiometric
                // once the prompt has run.
                if (createdKey != null) {
                    // the new key still has to be confirmed through the biometric prompt
                    _pendingTokenFlow.value = token
                    _authReasonFlow.value = BiometricReason.REGISTRATION
                    _busyFlow.value = true
                } else {
                    val biometricCompletionData = BiometricCompletionData(
                        BiometricAction.REGISTER.code(),
                        OutcomeType.FAILED.code(),
                        "10005"
                    )

                    notifyCompletion(biometricCompletionData)
                }
            }
        }
    }

    /**
     * Deregisters the token with the FIDO server on IO. Only a true result clears the token and
     * the stored availability flag; exceptions go to deleteExceptionHandler.
     */
    fun deleteRegistration(token: String) {
        viewModelScope.launch(deleteExceptionHandler) {
            var isTokenSupported = false

            withContext(ioDispatcher) {
                isTokenSupported = checkTokenSupported(token)
            }

            // back on UI thread
            withContext(uiDispatcher) {
                // When deregistration returns false, the page is told it failed, as for a thrown
                // failure.
                if (isTokenSupported) {
                    // The order is: clear the auth token, clear the stored flag, then report
                    // success with an empty error code.
                    resetToken()

                    userPreferences.setTokenAvailable(false)

                    val biometricCompletionData = BiometricCompletionData(
                        BiometricAction.DELETE_REGISTRATION.code(),
                        OutcomeType.SUCCESS.code(),
                        ""
                    )

                    notifyCompletion(biometricCompletionData)
                } else {
                    notifyCompletion(
                        BiometricCompletionData(BiometricAction.DELETE_REGISTRATION.code(), OutcomeType.FAILED.code(), "10005")
                    )
                }
            }
        }
    }

    /**
     * Clears busy before branching. Only USABLE with INVALIDATED re-registers. The two error
     * states both go to notifyFailure with -100, which maps to "10005".
     */
    fun handleStatusError(error: BiometricStatusResult, token: String) {
        _busyFlow.value = false

        when (error.state) {
            BiometricState.USABLE -> {
                when (error.registrationStatus) {
                    RegistrationStatus.INVALIDATED -> registerToken(token)
                    else -> Unit // do nothing
                }
            }

            BiometricState.UNUSABLE -> handleBiometricError(
                BiometricReason.REGISTRATION,
                _homeScreenFlow.value,
                -100,
                "The device hardware state cannot be used for Biometric Authentication"
            )

            BiometricState.HARDWARE_NOT_PRESENT,
            BiometricState.LEGACY_SENSOR_NOT_VALID -> handleBiometricError(
                BiometricReason.REGISTRATION,
                _homeScreenFlow.value,
                -100,
                "The device does not have the required hardware for Biometric Authentication"
            )
        }
    }

    /**
     * Loads the Signature on IO. For REGISTRATION it comes from the token's new key; otherwise it
     * comes from the stored key id. Any failure is logged and the callback receives null, so
     * initSignaturePopup is called exactly once in every case.
     */
    @Suppress("TooGenericExceptionCaught")
    fun initBiometricSignature(
        reason: BiometricReason,
        token: String,
        initSignaturePopup: (Signature?) -> Unit
    ) {
        viewModelScope.launch {
            var signature: Signature? = null

            try {
                signature = withContext(ioDispatcher) {
                    if (reason == BiometricReason.REGISTRATION) {
                        getSignatureForToken(token)
                    } else {
                        getSavedSignature()
                    }
                }
            } catch (e: Exception) {
                LoggerProvider.getLogger()
                    ?.log("$e", "Failed to initialize signature")
            }

            initSignaturePopup(signature)
        }
    }

    /**
     * Used for every reason other than REGISTRATION, so it signs with whatever key id is stored in
     * preferences.
     */
    fun getSavedSignature(): Signature {
        return BiometricKeyManager().signature(userPreferences.getKeyId())
    }

    /**
     * Uses the key mapped from the token, which registerToken has just created.
     */
    fun getSignatureForToken(token: String): Signature {
        return BiometricKeyManager().signature(KeyMapper.toKey(token))
    }

    /**
     * Runs after the prompt has unlocked the CryptoObject. The password is passed as the token
     * argument of the FIDO registration call. A false result reaches notifyFailure with -101,
     * which deletes the pending key and reports "10005".
     */
    fun registerBiometric(
        password: String,
        signature: BiometricPrompt.CryptoObject,
        isCallFromHomeScreen: Boolean
    ) {
        _homeScreenFlow.value = isCallFromHomeScreen

        viewModelScope.launch(registerExceptionHandler) {
            var isTokenSupported = false

            withContext(ioDispatcher) {
                isTokenSupported = checkRegistrationSupported(password, signature)
            }

            // back on UI thread
            withContext(uiDispatcher) {
                if (isTokenSupported) {
                    // The stored flag is set before the page is told SUCCESS with an empty error
                    // code.
                    userPreferences.setTokenAvailable(true)

                    val biometricCompletionData = BiometricCompletionData(
                        BiometricAction.REGISTER.code(),
                        OutcomeType.SUCCESS.code(),
                        ""
                    )

                    notifyCompletion(biometricCompletionData)
                } else {
                    notifyFailure(-101, "Failed to register with fido", isCallFromHomeScreen)
                }
            }
        }
    }

    /**
     * Authentication errors update operationFlow only; every other reason is reported to the page
     * through notifyFailure.
     */
    fun handleBiometricError(
        authReason: BiometricReason,
        isCallFromHomeScreen: Boolean,
        errorCode: Int,
        errorDescription: String
    ) {
        if (authReason == BiometricReason.AUTHENTICATION) {
            handleAuthError(errorCode, errorDescription)
        } else {
            notifyFailure(errorCode, errorDescription, isCallFromHomeScreen)
        }
    }

    /**
     * Reads the key status on IO and posts it to the page on the UI context. A thrown read skips
     * the post, and statusExceptionHandler sends the fallback status instead.
     */
    override fun requestBiometricStatus(token: String) {
        viewModelScope.launch(statusExceptionHandler) {
            // lateinit lets the UI step read the value assigned on IO; it is assigned before that
            // step can run.
            lateinit var status: BiometricStatusResult

            withContext(ioDispatcher) {
                status = BiometricKeyManager().status(application, KeyMapper.toKey(token))
            }

            // back on UI thread
            withContext(uiDispatcher) {
                notifyStatus(status)
            }
        }
    }

    /**
     * Performs the same cleanup as handleAuthError's non-cancel branch: flag, key and both stored
     * paths. It leaves tokenFlow and operationFlow unchanged.
     */
    fun clearRegistration() {
        _tokenAvailable.value = false

        BiometricKeyManager().deleteKey(userPreferences.getKeyId())

        userPreferences.setRegRequestPath("")
        userPreferences.setRegResponsePath("")
    }

    /**
     * These four codes are also the ones that toAuthErrorCode maps to an empty code and
     * toRegistrationErrorCode maps to an empty string.
     */
    fun isUserCancelled(errorCode: Int): Boolean {
        return errorCode == 5 || errorCode == 8 || errorCode == 10 || errorCode == 13
    }

    /**
     * Returns the operation to an empty, default-state NetworkOperation and clears the in-progress
     * flag.
     */
    fun resetOperation() {
        _operationFlow.value = NetworkOperation("")

        _inProgressFlow.value = false
    }

    fun resetToken() {
        _tokenFlow.value = ""
    }

    /**
     * Clears availability, serializes the result and calls the page function chosen by the current
     * homeScreenFlow, for example loginSettingsBiometricCompletion({...}). The JavaScript return
     * value is ignored.
     */
    fun notifyCompletion(result: BiometricCompletionData) {
        _tokenAvailable.value = false

        val completionJson = JsonMapper().toJson(result)

        val jsCommand = if (_homeScreenFlow.value) {
            "window.nativeAppCallbacks.loginSettingsBiometricCompletion"
        } else {
            "window.nativeAppCallbacks.loginSettingsPreHomeBiometricCompletion"
        }
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "$jsCommand($completionJson)",
                ValueCallback<String> { }
            )
        }
    }

    /**
     * Always reports the REGISTER action, whatever path called it. It also deletes the pending key
     * and clears busy. For example, code 12 gives FAILED with "10007", and code 5 gives
     * USER_CANCELLED with an empty code.
     */
    @Suppress("ComplexMethod")
    fun notifyFailure(errorCode: Int, errorDesc: String, isCallFromHome: Boolean) {
        // Storing isCallFromHome keeps later notifyCompletion calls aimed at the same page
        // callback.
        _homeScreenFlow.value = isCallFromHome
        _busyFlow.value = false

        BiometricKeyManager().deleteKey(KeyMapper.toKey(_pendingTokenFlow.value))

        // The outcome and errorCode set here are overwritten by whichever branch below runs.
        val biometricCompletionData = BiometricCompletionData(
            BiometricAction.REGISTER.code(),
            OutcomeType.FAILED.code(),
            "10005"
        )

        if (isUserCancelled(errorCode)) {
            biometricCompletionData.outcome = OutcomeType.USER_CANCELLED.code()
            biometricCompletionData.errorCode = ""
        } else {
            biometricCompletionData.outcome = OutcomeType.FAILED.code()
            biometricCompletionData.errorCode = toRegistrationErrorCode(errorCode, errorDesc)
        }

        val completionJson = JsonMapper().toJson(biometricCompletionData)

        val jsCommand = if (isCallFromHome) {
            "window.nativeAppCallbacks.loginSettingsBiometricCompletion"
        } else {
            "window.nativeAppCallbacks.loginSettingsPreHomeBiometricCompletion"
        }
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "$jsCommand($completionJson)",
                ValueCallback<String> { }
            )
        }
    }

    /**
     * The status state and registration status are not included in the JSON; only the type code
     * and the enrolled flag reach the page.
     */
    fun notifyStatus(result: BiometricStatusResult) {
        val status = BiometricStatus(result.type.code(), result.enrolled)

        val statusJson = JsonMapper().toJson(status)

        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.biometricStatus($statusJson)",
                ValueCallback<String> { }
            )
        }
    }

    /**
     * A cancellation keeps the local registration, while any other code removes the key and both
     * stored paths. The token is always emptied. For example, 7 becomes LOCKOUT and then "10005",
     * while 13 becomes an empty code.
     */
    fun handleAuthError(errorCode: Int, errorDesc: String) {
        if (!isUserCancelled(errorCode)) {
            _tokenAvailable.value = false

            BiometricKeyManager().deleteKey(userPreferences.getKeyId())

            userPreferences.setRegRequestPath("")
            userPreferences.setRegResponsePath("")
        }

        _tokenFlow.value = ""

        _operationFlow.value =
            NetworkOperation(toAuthErrorCode(errorCode, errorDesc), OperationState.STOPPED)
    }

    /**
     * Writes inProgressFlow directly.
     */
    fun setBiometricTriggered(value: Boolean) {
        _inProgressFlow.value = value
    }

    /**
     * Writes busyFlow, the same flag registration sets once a key is ready for the prompt.
     */
    fun setBiometricPromptShowing(value: Boolean) {
        _busyFlow.value = value
    }

    /**
     * The only way, apart from showBiometricPopup, to make tokenAvailable true.
     */
    fun setTokenAvailableState(value: Boolean) {
        _tokenAvailable.value = value
    }

    /**
     * Must run before any notify method for results to reach the page.
     */
    fun attachWebViewProtocol(webViewProtocolHome: WebViewProtocol) {
        webViewProtocol = webViewProtocolHome
    }

    /**
     * Authenticates against the current environment's base URL using the stored key id, on IO. On
     * success it publishes the encoded token, sets inProgress and stops the operation. Any
     * exception, including a blank result, goes to authenticateExceptionHandler as "10008".
     */
    fun startFidoAuthentication(authCrypto: BiometricPrompt.CryptoObject) {
        _tokenAvailable.value = false

        var token = ""
        val keyId = userPreferences.getKeyId()

        viewModelScope.launch(authenticateExceptionHandler) {
            // Uses the named argument so the message keeps its default; the page-facing state
            // becomes IN_PROGRESS before any network call.
            _operationFlow.value = NetworkOperation(inProgressState = OperationState.IN_PROGRESS)

            // The current environment's host; a later change does not sign in again.
            nhsEnvironmentRepo.getEnvironment().let { data ->
                val uafHost = data.apiConfiguration.baseUrl()
                token = withContext(ioDispatcher) {
                    FidoAuthenticationClient().authenticate(
                        userPreferences.getKeyId(),
                        uafHost,
                        authCrypto,
                        application
                    ).toString()
                }

                // A blank token is turned into an exception so it takes the same "10008" path as a
                // thrown failure.
                if (token.isBlank()) {
                    throw RuntimeException()
                }

                // The URL-safe encoder uses - and _ and keeps = padding; for example, the token
                // "ab" becomes "YWI=".
                _tokenFlow.value =
                    Base64.getUrlEncoder().encodeToString(token.toByteArray(StandardCharsets.UTF_8))

                // tokenAvailable stays false after success, so the prompt flag does not reopen.
                _inProgressFlow.value = true
                _tokenAvailable.value = false
                _operationFlow.value =
                    NetworkOperation(inProgressState = OperationState.STOPPED)
            }
        }
    }

    /**
     * Called from the IO context, so busyFlow is written off the UI thread; it takes only the
     * first emitted environment before deregistering.
     */
    private suspend fun checkTokenSupported(token: String): Boolean {
        _busyFlow.value = false

        val data = nhsEnvironmentRepo.environmentFlow().first()

        val uafHost = data.apiConfiguration.baseUrl()
        return FidoRegistrationClient().deregister(application, token, uafHost)
    }

    /**
     * Here token carries the password from registerBiometric; busy is cleared before the FIDO call
     * starts.
     */
    private suspend fun checkRegistrationSupported(
        token: String,
        regCrypto: BiometricPrompt.CryptoObject
    ): Boolean {
        _busyFlow.value = false

        val data = nhsEnvironmentRepo.environmentFlow().first()

        val uafHost = data.apiConfiguration.baseUrl()
        return FidoRegistrationClient().register(application, token, regCrypto, uafHost)
    }

    /**
     * Logs at INFORMATION, then maps the code to a category and the category to a string. For
     * example, -101 becomes LOCKOUT and "10005"; 15 becomes FAILED and "10004"; 3 falls to
     * COULD_NOT_LOGIN and "10008"; NO_ACTION gives an empty string.
     */
    @Suppress("TooGenericExceptionCaught", "MagicNumber")
    fun toAuthErrorCode(errorCode: Int, errorDesc: String): String {
        LoggerProvider.getLogger()?.log(
            "Operation Failed With Error Code $errorCode : $errorDesc",
            "Failed to authenticate using biometric",
            LogLevel.INFORMATION
        )

        val errorCategory = when (errorCode) {
            -2, 12 -> ErrorCategory.LEGACY_SENSOR

            7, -101, 9 -> ErrorCategory.LOCKOUT

            8, 10, 5, 13 -> ErrorCategory.NO_ACTION

            1, 11, 15, -1 -> ErrorCategory.FAILED
            else -> ErrorCategory.COULD_NOT_LOGIN
        }

        return when (errorCategory) {
            ErrorCategory.LOCKOUT -> {
                "10005"
            }
            ErrorCategory.FAILED -> {
                "10004"
            }
            ErrorCategory.LEGACY_SENSOR -> {
                "10007"
            }
            ErrorCategory.COULD_NOT_LOGIN -> {
                "10008"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Maps codes directly, without categories. Only 12 gives "10007", and only 1 and 11 give
     * "10004"; -2, 15, -1 and lockout codes all become "10005", unlike the authentication mapping.
     */
    @Suppress("MagicNumber")
    fun toRegistrationErrorCode(errorCode: Int, errorDesc: String): String {
        LoggerProvider.getLogger()?.log(
            "Operation Failed With Error Code $errorCode : $errorDesc",
            "Failed to update biometric registration",
            LogLevel.INFORMATION
        )

        return when (errorCode) {
            5, 8, 10, 13 -> {
                ""
            }
            12 -> {
                "10007"
            }
            1, 11 -> {
                "10004"
            }
            else -> {
                "10005"
            }
        }
    }

    /**
     * Waits before reading, default 1000 ms; the flag is true only when a registered key id is
     * stored.
     */
    fun showBiometricPopup(delay: Long = 1000L) {
        // The wait runs in viewModelScope, so it is cancelled with the ViewModel; each call
        // launches its own timer and writes the flag on its own.
        viewModelScope.launch {
            delay(delay)

            _tokenAvailable.value = userPreferences.getKeyId().isNotBlank()
        }
    }
}
