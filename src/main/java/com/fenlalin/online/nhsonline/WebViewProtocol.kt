package com.fenlalin.online.nhsonline

import android.webkit.ValueCallback

/** The WebView that shows the web app, as the view models see it: they run the page's callbacks in it. */
interface WebViewProtocol {
    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?)
}
