package com.fenlalin.online.nhsonline

import android.net.Uri
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

/**
 * What the login WebView host needs: the page state it loads from and reports into, the return
 * path it catches (url), and where a caught redirect and a failed page load go.
 */
internal data class NhsLoginWebViewConfig(
    val state: WebContentState,
    val url: String,
    val isLogin: Boolean,
    val environment: NhsEnvironment,
    val onRedirect: (Uri) -> Unit,
    val authErrorListener: AuthErrorListener,
)

/** The return path on the web host that the login service redirects to. */
fun environmentUrl(environment: NhsEnvironment): String = AuthorisationUrlBuilder(environment).buildRedirectUri()
