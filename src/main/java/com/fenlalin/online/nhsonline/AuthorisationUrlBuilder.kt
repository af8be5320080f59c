/*
 * Builds the login server's authorisation URL from the environment's login settings, adding the
 * PKCE challenge, state, nonce, fixed scopes and trust vectors, plus an optional FIDO response. A
 * redirect URI built from the web host is then joined to the end.
 */
package com.fenlalin.online.nhsonline

import android.net.Uri
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString

class AuthorisationUrlBuilder(private val nhsEnvironment: NhsEnvironment) {
    fun buildAuthoriseUrl(
        codeChallenge: String,
        fidoAuthResponse: String,
        stateUniqueId: String,
        nonceUniqueId: String
    ): String {

        val uriBuilder =
            Uri.Builder()
                .scheme(nhsEnvironment.loginConfiguration.scheme)
                .encodedAuthority(nhsEnvironment.loginConfiguration.authHost + ":" + nhsEnvironment.loginConfiguration.port)
                .appendEncodedPath(nhsEnvironment.loginConfiguration.authorisePath)
                .appendQueryParameter("state", stateUniqueId.ifBlank { "A" })
                .appendQueryParameter("nonce", nonceUniqueId)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", LoginQueryString.VALUE_CLIENT_ID)
                .appendQueryParameter(
                    "scope",
                    "openid profile email profile_extended gp_registration_details"
                )
                .appendQueryParameter(
                    "vtr",
                    "[\"P5.Cp.Cd\", \"P5.Cp.Ck\", \"P5.Cm\", \"P9.Cp.Cd\", \"P9.Cp.Ck\", \"P9.Cm\"]"
                )
                .appendQueryParameter("code_challenge", codeChallenge)
                .appendQueryParameter("code_challenge_method", "S256")

        // The parameter is left out entirely when the FIDO response is blank.
        if (fidoAuthResponse.isNotBlank()) {
            uriBuilder.appendQueryParameter("fido_auth_response", fidoAuthResponse)
        }
        // The redirect URI is joined as raw text after build(), so Uri.Builder does not
        // percent-encode it.
        return "${uriBuilder.build().toString()}&redirect_uri=${buildRedirectUri()}"
    }

    fun buildRedirectUri(): String {
        val builder = Uri.Builder()
        builder
            .scheme(getScheme2())
            .encodedAuthority("${getHost2()}/${nhsEnvironment.loginConfiguration.returnPath}")

        return builder.build().toString()
    }

    fun getHost2(): String {
        val host = nhsEnvironment.webConfiguration.host
        return host
    }

    fun getScheme2(): String {
        val host = nhsEnvironment.webConfiguration.scheme
        return host
    }
}
