package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.data.network.loginuplift.NhsLoginUpliftUrl
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString
import com.fenlalin.online.nhsonline.data.utils.GenerateProofKeyCodeExchangeCodes
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/** One authorise request: the state and nonce it sent, and the PKCE verifier kept for the session. */
data class AuthRequest(val state: String, val nonce: String, val codeVerifier: String)

/**
 * Builds the login service's authorise URLs for the environment in use and keeps each request by
 * its state, so the redirect that comes back can be matched to its code verifier.
 */
@Singleton
class AuthRequestRepository @Inject constructor(
    private val environmentRepository: NhsEnvironmentRepository,
) {
    private val requests = ConcurrentHashMap<String, AuthRequest>()

    fun passwordLoginUrl(): String = loginUrl(fidoAuthResponse = "")

    fun fidoLoginUrl(token: String): String = loginUrl(fidoAuthResponse = token)

    /**
     * The uplift authorise URL for the identity the web app asserts. The uplift URL always sends
     * the fixed state, so its verifier is kept under that state.
     */
    fun resolveLoginIdentity(assertedLoginIdentity: String): String {
        val environment = environmentRepository.getEnvironment()
        val request = AuthRequest(LoginQueryString.VALUE_STATE, nonce = "", GenerateProofKeyCodeExchangeCodes(environment).createCodeVerifier())
        requests[request.state] = request
        return NhsLoginUpliftUrl(environment).generateNhsLoginUpliftUrl(assertedLoginIdentity, request.codeVerifier)
    }

    /** The request sent with this state; an unknown state gives one with a blank verifier. */
    fun getAuthRequest(state: String?): AuthRequest =
        requests[state.orEmpty()] ?: AuthRequest(state = state.orEmpty(), nonce = "", codeVerifier = "")

    private fun loginUrl(fidoAuthResponse: String): String {
        val environment = environmentRepository.getEnvironment()
        val codes = GenerateProofKeyCodeExchangeCodes(environment)
        val request = AuthRequest(
            state = UUID.randomUUID().toString(),
            nonce = UUID.randomUUID().toString(),
            codeVerifier = codes.createCodeVerifier(),
        )
        requests[request.state] = request
        return AuthorisationUrlBuilder(environment).buildAuthoriseUrl(
            codeChallenge = codes.generateCodeChallenge(request.codeVerifier),
            fidoAuthResponse = fidoAuthResponse,
            stateUniqueId = request.state,
            nonceUniqueId = request.nonce,
        )
    }
}
