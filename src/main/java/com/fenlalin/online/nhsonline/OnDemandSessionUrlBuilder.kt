package com.fenlalin.online.nhsonline

import android.net.Uri
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString

/**
 * Builds the login service's authorise URL for an on-demand GP session: the user is signed in with
 * the asserted identity, sent on to the GP system, and comes back to the web host's
 * /on-demand-gp-return.
 */
class OnDemandSessionUrlBuilder(private val nhsEnvironment: NhsEnvironment) {

    fun buildRedirectUri(): Uri =
        Uri.Builder()
            .scheme(nhsEnvironment.webConfiguration.scheme)
            .encodedAuthority(nhsEnvironment.webConfiguration.host + ":" + nhsEnvironment.webConfiguration.port)
            .appendEncodedPath("on-demand-gp-return")
            .build()

    fun buildUrl(assertedLoginIdentity: String, redirectTo: String, scopes: String): String =
        Uri.Builder()
            .scheme(nhsEnvironment.loginConfiguration.scheme)
            .encodedAuthority(nhsEnvironment.loginConfiguration.authHost + ":" + nhsEnvironment.loginConfiguration.port)
            .appendEncodedPath(nhsEnvironment.loginConfiguration.authorisePath)
            .appendQueryParameter("client_id", LoginQueryString.VALUE_CLIENT_ID)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("scope", scopes)
            .appendQueryParameter("prompt", "none")
            .appendQueryParameter("asserted_login_identity", assertedLoginIdentity)
            .appendQueryParameter("redirect_uri", redirectTo)
            .build()
            .toString()
}
