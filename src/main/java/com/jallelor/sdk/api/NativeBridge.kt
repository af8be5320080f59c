package com.jallelor.sdk.api

import android.webkit.WebView

/**
 * The face-liveness SDK's entry for a web page: install adds its JavaScript interface to the
 * WebView that shows the page, uninstall removes it.
 */
class NativeBridge {

    private var debug = false

    fun install(webView: WebView, debug: Boolean) {
        this.debug = debug
        webView.addJavascriptInterface(this, INTERFACE_NAME)
    }

    fun uninstall(webView: WebView) {
        webView.removeJavascriptInterface(INTERFACE_NAME)
    }

    private companion object {
        const val INTERFACE_NAME = "JallelorNativeBridge"
    }
}
