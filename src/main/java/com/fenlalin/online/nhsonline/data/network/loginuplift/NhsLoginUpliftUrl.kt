/*
 * Builds the authorise URL that raises an existing login's identity level, using the shared login
 * constants and redirect builder. The caller supplies a PKCE code verifier and the asserted
 * identity. Only the verifier's derived challenge and the identity go into the query, and the
 * redirect address is added last.
 */
package com.fenlalin.online.nhsonline.data.network.loginuplift

import android.net.Uri
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_CLIENT_ID
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_CODE_CHALLENGE_METHOD
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_RESPONSE_TYPE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_SCOPE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_STATE
import com.fenlalin.online.nhsonline.data.network.nhslogin.generateRedirectURL
import com.fenlalin.online.nhsonline.data.utils.GenerateProofKeyCodeExchangeCodes

class NhsLoginUpliftUrl(private val nhsEnvironment: NhsEnvironment) {

    /**
     * PKCE helper built from the same environment; here it is used only to turn the verifier into
     * the code challenge.
     */
    private val generateProofKeyCodeExchangeCodes = GenerateProofKeyCodeExchangeCodes(nhsEnvironment)

    fun generateNhsLoginUpliftUrl(assertedLoginIdentity: String, codeVerifier: String): String {
        var uriUrlWithQueryParams = Uri
            .Builder()
            .scheme(nhsEnvironment.loginConfiguration.scheme)
            .encodedAuthority("${nhsEnvironment.loginConfiguration.authHost}:${nhsEnvironment.loginConfiguration.port}/${nhsEnvironment.loginConfiguration.authorisePath}")
            .appendQueryParameter("client_id", VALUE_CLIENT_ID)
            .appendQueryParameter("response_type", VALUE_RESPONSE_TYPE)
            .appendQueryParameter("state", VALUE_STATE)
            .appendQueryParameter("scope", VALUE_SCOPE)
            // Uplift only requests the P9 vectors of trust
            .appendQueryParameter("vtr", "[\"P9.Cp.Cd\", \"P9.Cp.Ck\", \"P9.Cm\"]")
            .appendQueryParameter("code_challenge", generateProofKeyCodeExchangeCodes.generateCodeChallenge(codeVerifier))
            .appendQueryParameter("code_challenge_method", VALUE_CODE_CHALLENGE_METHOD)
            .appendQueryParameter("asserted_login_identity", assertedLoginIdentity)
            .build()
            .toString()

        // This is added after toString, so the builder does not encode the redirect text, and it
        // is always the final parameter.
        uriUrlWithQueryParams += "&redirect_uri=" + nhsEnvironment.generateRedirectURL()

        return uriUrlWithQueryParams
    }
}
