/*
 * Pairs a WebView load error with its request, which may be null.
 */
package com.fenlalin.online.nhsonline

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest

public data class WebViewError(
  val request: WebResourceRequest?,
  val error: WebResourceError,
)
