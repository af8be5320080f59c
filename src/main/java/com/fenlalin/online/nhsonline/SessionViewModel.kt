package com.fenlalin.online.nhsonline

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenlalin.online.nhsapi.models.V1SessionGet200Response
import com.fenlalin.online.nhsonline.data.network.NetworkOperation
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.networking.session.data.SessionRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The start of a session: the pre-login start screen (update check, landing, carousel) that leads
 * to login, then the app session created from the login service's redirect, whether it came back
 * to the login WebView or to the app through a Custom Tab.
 */
@HiltViewModel
class SessionViewModel @Inject constructor(
    private val application: Application,
    private val environmentRepository: NhsEnvironmentRepository,
    private val authRequestRepository: AuthRequestRepository,
    private val sessionRepository: SessionRepository,
    private val configurationRepository: ConfigurationRepository,
) : ViewModel() {

    internal val _preLoginState = MutableStateFlow<PreLoginState>(PreLoginState.ProgressState)
    val preLoginState: StateFlow<PreLoginState> = _preLoginState.asStateFlow()

    private val eventChannel = Channel<PreLoginEvent>(Channel.BUFFERED)
    val events: Flow<PreLoginEvent> = eventChannel.receiveAsFlow()

    private val session = MutableStateFlow<V1SessionGet200Response?>(null)
    val sessionFlow = session.asStateFlow()

    /** The session being created from a redirect: the start screen shows it, or its error, instead. */
    private var sessionCreation: Job? = null

    /**
     * Checks whether this version may still be used, then shows the update content or the welcome
     * carousel, which leads on to the landing; back at the start once the landing was reached (after
     * a logout), the landing again.
     */
    fun startPreLogin() {
        if (sessionCreation?.isActive == true || _preLoginState.value is PreLoginState.ErrorState) return
        val landing = _preLoginState.value is PreLoginState.PromptState
        _preLoginState.value = PreLoginState.ProgressState
        viewModelScope.launch(SessionExceptionHandler(this)) {
            _preLoginState.value = if (configurationRepository.isAppUpdateRequired()) {
                PreLoginState.ContentState
            } else if (landing) {
                PreLoginState.PromptState
            } else {
                PreLoginState.CarouselState
            }
        }
    }

    /** The landing's login button: with a registered biometric key the prompt signs in, else the login page. */
    fun performNextAction() {
        eventChannel.trySend(
            if (UserPreferences(application).getKeyId().isNotEmpty()) PreLoginEvent.ShowBiometricPrompt else PreLoginEvent.NavigateToLogin
        )
    }

    /** Biometric sign-in gave its token: the login service takes it in a Custom Tab. */
    fun onBiometricResult(operation: NetworkOperation, token: String?, inProgress: Boolean) {
        if (inProgress && !token.isNullOrBlank()) {
            eventChannel.trySend(PreLoginEvent.LaunchCustomTab(authRequestRepository.fidoLoginUrl(token)))
        }
    }

    /** Biometric sign-in failed: the landing says so and offers the password login. */
    fun onBiometricError(operation: NetworkOperation) {
        _preLoginState.value =
            PreLoginState.DialogState(application.getString(R.string.error_biometric_title_can_not_login_description))
    }

    fun onCarouselCompleted() {
        eventChannel.trySend(PreLoginEvent.NavigateToLogin)
    }

    fun resetToLanding() {
        _preLoginState.value = PreLoginState.PromptState
    }

    /** Back leaves the carousel for the landing, and the app from anywhere else. */
    fun onBackPressed() {
        if (_preLoginState.value == PreLoginState.CarouselState || _preLoginState.value == PreLoginState.RedirectState) {
            resetToLanding()
        } else {
            eventChannel.trySend(PreLoginEvent.FinishApp)
        }
    }

    /** Back from the store page: the update check runs again. */
    fun onLifecycleResumed() {
        if (_preLoginState.value == PreLoginState.ContentState) {
            startPreLogin()
        }
    }

    fun handleRedirect(redirectUri: Uri) = createSession(redirectUri, source = "WebView")

    fun handleLoginCallback(uri: Uri, isCustomTab: Boolean) =
        createSession(uri, source = if (isCustomTab) "CustomTab" else "Callback")

    /**
     * Sends what the redirect carries, a code or the login service's error, with the verifier kept
     * for its state. A created session leads on to the web app's home page; unexpected failures go
     * to SessionExceptionHandler.
     */
    private fun createSession(uri: Uri, source: String) {
        val authRequest = authRequestRepository.getAuthRequest(uri.getQueryParameter(LoginQueryString.KEY_STATE))
        val request = SessionRequest(
            authCode = uri.getQueryParameter(LoginQueryString.CODE).orEmpty(),
            codeVerifier = authRequest.codeVerifier,
            redirectUrl = AuthorisationUrlBuilder(environmentRepository.getEnvironment()).buildRedirectUri(),
            referrer = uri.getQueryParameter(LoginQueryString.REFERRER),
            nhsLoginError = uri.getQueryParameter(LoginQueryString.ERROR),
            nhsLoginErrorDescription = uri.getQueryParameter(LoginQueryString.ERROR_DESCRIPTION),
            nhsLoginErrorUri = uri.getQueryParameter("error_uri"),
            nonce = authRequest.nonce.ifBlank { null },
        )
        _preLoginState.value = PreLoginState.ProgressState
        sessionCreation = viewModelScope.launch(SessionExceptionHandler(this)) {
            try {
                val created = sessionRepository.createSession(request)
                UserPreferences(application).setAccessToken(created.accessToken.orEmpty())
                session.value = created
                eventChannel.trySend(PreLoginEvent.NavigateToDefault)
                LoggerProvider.getLogger()?.logPerformance(application, "SESSION CREATED $source")
            } catch (e: SessionCreationException) {
                _preLoginState.value = PreLoginState.ErrorState(e.code, e.serviceDeskReference)
                LoggerProvider.getLogger()?.log(
                    message = "Failed to create session with error Error reference generated - ${e.serviceDeskReference}",
                    context = "$source ${e.code}",
                )
            }
        }
    }
}
