package com.fenlalin.online.nhsonline

/** Told by a WebView host when a login page fails to load. */
interface AuthErrorListener {
    fun onError(errorType: WebErrorType, errorDescription: String?)
}
