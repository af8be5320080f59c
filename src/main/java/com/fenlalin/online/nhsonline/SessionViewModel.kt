package com.fenlalin.online.nhsonline

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenlalin.online.nhsapi.models.V1SessionGet200Response
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.networking.session.data.SessionRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Creates the app session from the login service's redirect, whether it came back to the login
 * WebView or to the app through a Custom Tab, and shows its failures on the start screen.
 */
@HiltViewModel
class SessionViewModel @Inject constructor(
    private val application: Application,
    private val environmentRepository: NhsEnvironmentRepository,
    private val authRequestRepository: AuthRequestRepository,
    private val sessionRepository: SessionRepository,
) : ViewModel() {

    internal val _preLoginState = MutableStateFlow<PreLoginState>(PreLoginState.ContentState)
    val preLoginState = _preLoginState.asStateFlow()

    private val session = MutableStateFlow<V1SessionGet200Response?>(null)
    val sessionFlow = session.asStateFlow()

    fun handleRedirect(redirectUri: Uri) = createSession(redirectUri, source = "WebView")

    fun handleLoginCallback(uri: Uri, isCustomTab: Boolean) =
        createSession(uri, source = if (isCustomTab) "CustomTab" else "Callback")

    /**
     * Sends what the redirect carries, a code or the login service's error, with the verifier kept
     * for its state. Unexpected failures go to SessionExceptionHandler.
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
        viewModelScope.launch(SessionExceptionHandler(this)) {
            try {
                val created = sessionRepository.createSession(request)
                UserPreferences(application).setAccessToken(created.accessToken.orEmpty())
                session.value = created
                _preLoginState.value = PreLoginState.ContentState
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
