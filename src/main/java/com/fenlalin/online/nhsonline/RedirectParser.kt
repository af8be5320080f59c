package com.fenlalin.online.nhsonline

import android.net.Uri
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString

/** What the login service's redirect to the return path carries. */
sealed interface RedirectResult {
    data class Success(val code: String, val state: String?) : RedirectResult
    data class Error(val error: String?, val errorDescription: String) : RedirectResult
}

/** The error dialogs the login screen shows for a failed redirect. */
enum class RedirectError { CONSENT_NOT_GIVEN, SIGNATURE_INVALID, GENERIC }

object RedirectParser {
    /** A non-blank code is a success; anything else is an error, with or without its parameters. */
    fun parse(uri: Uri): RedirectResult {
        val code = uri.getQueryParameter(LoginQueryString.CODE).orEmpty()
        return if (code.isNotBlank()) {
            RedirectResult.Success(code, uri.getQueryParameter(LoginQueryString.KEY_STATE))
        } else {
            RedirectResult.Error(
                uri.getQueryParameter(LoginQueryString.ERROR),
                uri.getQueryParameter(LoginQueryString.ERROR_DESCRIPTION).orEmpty(),
            )
        }
    }
}
