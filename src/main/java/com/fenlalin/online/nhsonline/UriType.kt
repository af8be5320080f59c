package com.fenlalin.online.nhsonline

import android.net.Uri
import com.fenlalin.online.nhsonline.data.network.nhslogin.LoginQueryString

/** What a URI the app was opened with is. */
sealed interface UriType {
    /** A link into the web app. */
    data object DeepLinkUri : UriType

    /** The login service's authorisation response (a state with a code or an error), from a Custom Tab. */
    data object LoginCallbackUri : UriType
}

object UriTypeResolver {
    fun getUriType(uri: Uri): UriType {
        if (!uri.isHierarchical) return UriType.DeepLinkUri
        val hasState = !uri.getQueryParameter(LoginQueryString.KEY_STATE).isNullOrBlank()
        val hasResult = uri.getQueryParameter(LoginQueryString.CODE) != null || uri.getQueryParameter(LoginQueryString.ERROR) != null
        return if (hasState && hasResult) UriType.LoginCallbackUri else UriType.DeepLinkUri
    }
}

object UriTypeChecks {
    /** A deeplink ends any Custom Tab login that was waiting for its callback. */
    fun shouldResetCustomTabState(type: UriType): Boolean = type == UriType.DeepLinkUri

    /** True when the pending deeplink is of the same type as the URI that has just been handled. */
    fun matchesPendingDeeplink(type: UriType?, deeplink: String?): Boolean =
        type != null && deeplink != null && UriTypeResolver.getUriType(Uri.parse(deeplink)) == type
}
