/*
 * Drives the login web screen: it builds the login URL for password or FIDO token sign-in, reads
 * the redirect the web flow returns, and turns it into state flows and one-off events that the
 * screen collects. onFidoAuthResponse or updateLoginUrl picks the URL from authState.
 * handleRedirect then either sends one Redirect event on success, or sets an error message and,
 * for unrecognised errors, a reference code that is also logged. startPasswordLogin resets the
 * authenticated guard so the next successful redirect is forwarded again, and page-load errors
 * arrive through onError and are cleared by retryLogin or onSubmitRequestedSafe.
 */
package com.fenlalin.online.nhsonline

import android.app.Application
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.security.SecureRandom
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val application: Application,

    environmentRepo: NhsEnvironmentRepository,
    private val authRequestRepository: AuthRequestRepository
) : ViewModel(),
    AuthErrorListener, ScreenViewModel {

    /**
     * Holds a RedirectError name as text, or empty when no error is shown; errorTitle compares
     * against these same strings.
     */
    private val errorMessage = MutableStateFlow("")
    val errorMessageFlow = errorMessage.asStateFlow ()

    /**
     * Decides which URL the repository builds: Fido carries the non-blank token from
     * onFidoAuthResponse.
     */
    sealed interface AuthState {
        data object Password : AuthState
        data class Fido(val token: String) : AuthState
    }

    private val environment = MutableStateFlow(environmentRepo.getEnvironment())
    val environmentFlow = environment.asStateFlow()

    private val loginUrl = MutableStateFlow("")
    val loginUrlFlow = loginUrl.asStateFlow()

    /**
     * Starts as Password, so calling updateLoginUrl before any FIDO response yields the password
     * URL.
     */
    private var authState: AuthState = AuthState.Password

    private val errorType = MutableStateFlow<WebErrorType?>(null)
    val errorTypeFlow = errorType.asStateFlow()

    /**
     * Set only by a signature_invalid redirect error, and nothing in this class resets it.
     */
    private val signatureInvalid = MutableStateFlow(false)
    val signatureInvalidFlow = signatureInvalid.asStateFlow()

    private val redirectFlag = MutableStateFlow(false)
    val redirectFlagFlow = redirectFlag.asStateFlow()

    /**
     * Buffered, so trySend from the non-suspending methods below does not suspend; receiveAsFlow
     * hands each event to a single collector only once.
     */
    private val events = Channel<LoginEvent>(Channel.BUFFERED)
    val eventFlow = events.receiveAsFlow()

    /**
     * Guards against forwarding the same successful redirect twice; only startPasswordLogin clears
     * it.
     */
    private val authenticated = MutableStateFlow(false)
    private val authenticatedFlow = authenticated.asStateFlow()

    /**
     * Set only for generic redirect errors and cleared at the start of each handleRedirect call.
     */
    var referenceCode: String? = null
        private set

    fun onFidoAuthResponse(fidoAuthResponse: String?) {
        viewModelScope.launch {
            // A null response becomes empty and so falls back to password login, the same as a
            // blank token.
            val token = fidoAuthResponse.orEmpty()

            authState = if (token.isBlank()) {
                AuthState.Password
            } else {
                AuthState.Fido(token)
            }

            // Runs after authState is assigned so the URL matches the new state, using the same
            // choice as updateLoginUrl.
            loginUrl.value = when (val auth = authState) {
                AuthState.Password -> authRequestRepository.passwordLoginUrl()
                is AuthState.Fido -> authRequestRepository.fidoLoginUrl(auth.token)
            }
        }
    }

    fun updateLoginUrl() {
        loginUrl.value = when (val auth = authState) {
            AuthState.Password -> authRequestRepository.passwordLoginUrl()
            is AuthState.Fido -> authRequestRepository.fidoLoginUrl(auth.token)
        }
    }

    fun handleRedirect(uri: Uri) {
        // Cleared first so a code from an earlier failure never shows alongside a later result.
        referenceCode = null
        val redirection = RedirectParser.parse(uri)
        if (redirection is RedirectResult.Success) {
            logLoginSuccess(redirection)
            // A success is forwarded once: the same redirect caught again is not sent a second time.
            val isAuthenticated = authenticatedFlow.value
            if (!isAuthenticated) {
                authenticated.value = true
                events.trySend(LoginEvent.Redirect(uri))
            }
        } else if (redirection is RedirectResult.Error) {
            // Checked in order: consent text in the description wins over signature_invalid in the
            // error field, and anything else is generic.
            if (redirection.errorDescription.contains("ConsentNotGiven")) {
                errorMessage.value = RedirectError.CONSENT_NOT_GIVEN.toString()
                LoggerProvider.getLogger()?.log(
                    redirection.error + " || " + redirection.errorDescription,
                    "Nhs login Auth redirection failure"
                )
            } else if (redirection.error?.contains("signature_invalid") == true) {
                errorMessage.value = RedirectError.SIGNATURE_INVALID.toString()
                signatureInvalid.value = true
                LoggerProvider.getLogger()?.log(
                    redirection.error + " || " + redirection.errorDescription + " ",
                    "Nhs login Auth redirection failure"
                )
            } else {
                errorMessage.value = RedirectError.GENERIC.toString()
                // With size 4 this gives "3w" plus four characters drawn from the set, six
                // characters in all, and the same code goes into the log line below.
                referenceCode = "3w" + generateRandomString(4, characters = "acefghjkmnorstuwxyz3456789")
                LoggerProvider.getLogger()?.log(
                    redirection.error + " || " + referenceCode + " || " + redirection.errorDescription + " ",
                    "Nhs login Auth redirection failure"
                )
            }
        }
    }

    /**
     * Draws size indices with SecureRandom and maps each to a character; size 0 gives an empty
     * string, and an empty characters string makes nextInt throw.
     */
    fun generateRandomString(size: Int, characters: String): String {
        val random = SecureRandom()
        // Each index is drawn from 0 until the length of characters.
        val randomNumbers = IntArray(size) { random.nextInt(characters.length) }
        return randomNumbers.map { characters[it] }.joinToString("")
    }

    /**
     * Logs the success, preceded by a separate no_verifier line when the auth request stored for
     * the redirect's state has a blank code verifier.
     */
    fun logLoginSuccess(redirection: RedirectResult.Success) {
        if (authRequestRepository.getAuthRequest(redirection.state).codeVerifier.isBlank()) {
            LoggerProvider.getLogger()?.logPerformance(
                application,
                String.format(
                    "Login no_verifier state:%s androidVersion:%s",
                    redirection.state, Build.VERSION.RELEASE
                )
            )
        }
        LoggerProvider.getLogger()?.logPerformance(application, "NHS LOGIN SUCCESS REDIRECT")
    }

    fun clearErrorMessage() {
        errorMessage.value = ""
    }

    /**
     * Resets the guard so the next successful redirect sends its event, then tells the screen to
     * start.
     */
    fun startPasswordLogin() {
        authenticated.value = false
        events.trySend(LoginEvent.Start)
    }

    /** Clears a page-load error and loads a fresh login URL. */
    fun retryLogin() {
        errorType.value = null
        updateLoginUrl()
    }

    /** Clears the shown error without an event: the screen leaves by itself. */
    fun onSubmitRequestedSafe() {
        clearErrorMessage()
        errorType.value = null
    }

    /** The title of the dialog for the error in errorMessageFlow. */
    fun errorTitle(): String = application.getString(
        when (errorMessage.value) {
            // Matches by string equality, so errorMessage must hold exactly a RedirectError
            // toString value; empty or generic falls back to the default title.
            RedirectError.CONSENT_NOT_GIVEN.toString() -> R.string.error_consent_not_given_title
            RedirectError.SIGNATURE_INVALID.toString() -> R.string.error_biometric_title_can_not_login_title
            else -> R.string.defaultGenericError
        }
    )

    /**
     * Records only the type; the description is ignored.
     */
    override fun onError(errorType: WebErrorType, errorDescription: String?) {
        this.errorType.value = errorType
    }
}
