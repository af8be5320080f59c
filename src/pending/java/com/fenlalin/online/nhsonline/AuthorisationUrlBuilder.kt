package com.fenlalin.online.nhsonline

import android.net.Uri

class AuthorisationUrlBuilder(private val nhsEnvironment: AppEnvironment) {
    fun buildAuthoriseUrl(
        codeChallenge: String,
        fidoAuthResponse: String,
        stateUniqueId: String,
        nonceUniqueId: String
    ): String {

        val uriBuilder =
            Uri.Builder()
                .scheme(nhsEnvironment.authConfig.scheme)
                .encodedAuthority(nhsEnvironment.authConfig.authHost + ":" + nhsEnvironment.authConfig.port)
                .appendEncodedPath(nhsEnvironment.authConfig.authorisePath)
                .appendQueryParameter("state", stateUniqueId.ifBlank { "A" })
                .appendQueryParameter("nonce", nonceUniqueId)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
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

        // The parameter is omitted entirely when the response is blank.
        if (fidoAuthResponse.isNotBlank()) {
            uriBuilder.appendQueryParameter("fido_auth_response", fidoAuthResponse)
        }
        // redirect_uri is added after build() as plain text, so its value goes in without query
        // encoding.
        return "${uriBuilder.build().toString()}&redirect_uri=${buildRedirectUri()}"
    }

    fun buildRedirectUri(): String {
        val builder = Uri.Builder()
        builder
            .scheme(getScheme2())
            .encodedAuthority("${getHost2()}/${nhsEnvironment.authConfig.returnPath}")

        return builder.build().toString()
    }

    fun getHost2(): String {
        val host = nhsEnvironment.baseUri.host
        // A missing host becomes the string "null", not an error.
        return host.toString()
    }

    fun getScheme2(): String {
        val host = nhsEnvironment.baseUri.scheme
        return host.toString()
    }
}
