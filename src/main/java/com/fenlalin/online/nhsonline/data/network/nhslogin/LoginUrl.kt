/*
 * Builds the authorise URL for the main login and the redirect address that the login service
 * returns to. generateLoginURL takes the fixed OAuth parameters from LoginQueryString, adds a PKCE
 * challenge derived from the caller's verifier and, optionally, a FIDO response. It then appends
 * the redirect from generateRedirectURL. The login configuration supplies the authorise host, and
 * the web configuration supplies the redirect host.
 */
package com.fenlalin.online.nhsonline.data.network.nhslogin

import android.net.Uri
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.KEY_CLIENT_ID
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.KEY_CODE_CHALLENGE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.KEY_CODE_CHALLENGE_METHOD
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.KEY_RESPONSE_TYPE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.KEY_SCOPE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.KEY_STATE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.KEY_VTR
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_CLIENT_ID
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_CODE_CHALLENGE_METHOD
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_RESPONSE_TYPE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_SCOPE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_STATE
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString.VALUE_VTR
import com.fenlalin.online.nhsonline.data.utils.GenerateProofKeyCodeExchangeCodes

class LoginUrl(private val nhsEnvironment: NhsEnvironment) {

    /**
     * This is public so the environment extensions can create a code verifier through the same
     * helper that later turns it into a challenge.
     */
    val generateProofKeyCodeExchangeCodes = GenerateProofKeyCodeExchangeCodes(nhsEnvironment)

    /**
     * Pass the same codeVerifier that is kept for the token exchange, since only its challenge
     * travels in the URL.
     */
    fun generateLoginURL(codeVerifier: String, fidoAuthResponse: String): String {
        // The two branches differ only in the trailing fido_auth_response parameter. It is left
        // out when fidoAuthResponse is empty or whitespace; for example, " " gives the plain URL.
        var uriUrlWithQueryParams = if (fidoAuthResponse.isNotBlank()) {
            Uri
                .Builder()
                .scheme(nhsEnvironment.loginConfiguration.scheme)
                .encodedAuthority("${nhsEnvironment.loginConfiguration.authHost}:${nhsEnvironment.loginConfiguration.port}/${nhsEnvironment.loginConfiguration.authorisePath}")
                .appendQueryParameter(KEY_STATE, VALUE_STATE)
                .appendQueryParameter(KEY_RESPONSE_TYPE, VALUE_RESPONSE_TYPE)
                .appendQueryParameter(KEY_CLIENT_ID, VALUE_CLIENT_ID)
                .appendQueryParameter(KEY_SCOPE, VALUE_SCOPE)
                .appendQueryParameter(KEY_VTR, VALUE_VTR)
                .appendQueryParameter(KEY_CODE_CHALLENGE, generateProofKeyCodeExchangeCodes.generateCodeChallenge(codeVerifier))
                .appendQueryParameter(KEY_CODE_CHALLENGE_METHOD, VALUE_CODE_CHALLENGE_METHOD)
                .appendQueryParameter(LoginQueryString.FIDO_AUTH_RESPONSE, fidoAuthResponse)
                .build()
                .toString()
        } else {
            Uri
                .Builder()
                .scheme(nhsEnvironment.loginConfiguration.scheme)
                .encodedAuthority("${nhsEnvironment.loginConfiguration.authHost}:${nhsEnvironment.loginConfiguration.port}/${nhsEnvironment.loginConfiguration.authorisePath}")
                .appendQueryParameter(KEY_STATE, VALUE_STATE)
                .appendQueryParameter(KEY_RESPONSE_TYPE, VALUE_RESPONSE_TYPE)
                .appendQueryParameter(KEY_CLIENT_ID, VALUE_CLIENT_ID)
                .appendQueryParameter(KEY_SCOPE, VALUE_SCOPE)
                .appendQueryParameter(KEY_VTR, VALUE_VTR)
                .appendQueryParameter(KEY_CODE_CHALLENGE, generateProofKeyCodeExchangeCodes.generateCodeChallenge(codeVerifier))
                .appendQueryParameter(KEY_CODE_CHALLENGE_METHOD, VALUE_CODE_CHALLENGE_METHOD)
                .build()
                .toString()
        }

        // This is appended after build, so the builder does not encode the redirect and it always
        // comes last.
        uriUrlWithQueryParams += "&redirect_uri=" + generateRedirectURL()

        return uriUrlWithQueryParams
    }

    fun generateRedirectURL(): String {
        var uriUrlWithQueryParams = Uri
            .Builder()
            .apply {
                scheme(nhsEnvironment.webConfiguration.scheme)
                encodedAuthority("${nhsEnvironment.webConfiguration.host}/${nhsEnvironment.loginConfiguration.returnPath}")
            }
            .build()
            .toString()

        return uriUrlWithQueryParams
    }
}
