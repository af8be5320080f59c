package com.fenlalin.online.nhsonline

import android.net.Uri
import javax.inject.Inject

class UriUtils @Inject constructor() {
    /** The query parameters of the URI, the first value of each name. */
    fun queryParams(uri: Uri): Map<String, String> =
        uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }

    /** The URL with `flag=true` added to its query. */
    fun appendFlag(url: String, flag: String): String =
        url + (if (url.contains('?')) "&" else "?") + "$flag=true"
}
