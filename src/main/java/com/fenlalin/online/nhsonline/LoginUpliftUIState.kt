/*
 * Holds UI flags for errors, the browser overlay and an optional web error type.
 */
package com.fenlalin.online.nhsonline

data class LoginUpliftUIState(
    val requiresShowError: String,
    val showBrowserOverlay: String,
    val showWebError: Boolean,
    val webErrorType: WebErrorType?
)
