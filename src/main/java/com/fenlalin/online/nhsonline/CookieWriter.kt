/*
 * Stores one cookie string for a URL in the WebView's process-wide CookieManager.
 */
package com.fenlalin.online.nhsonline

import android.webkit.CookieManager

class CookieWriter {
    fun write(url: String, value: String) {
        CookieManager.getInstance().setCookie(
            url,
            value,
        )
    }
}
