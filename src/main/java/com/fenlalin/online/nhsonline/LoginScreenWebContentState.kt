/*
 * Groups the web error flag and type, the auth error flag, and the web content state.
 */
package com.fenlalin.online.nhsonline

internal data class LoginScreenWebContentState(
    val showWebError: Boolean,
    val webErrorType: String?,
    val showAuthError: Boolean,
    val webViewState: WebContentState
)
