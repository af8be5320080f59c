/*
 * Holds an optional web view and forwards a deeplink into its page by calling a page-side
 * JavaScript function, alongside a boolean state flow that callers observe and reset.
 */
package com.fenlalin.online.nhsonline

import android.webkit.ValueCallback
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

@HiltViewModel
class DeeplinkViewModel @Inject constructor() : ViewModel() {
    var webView: WebViewProtocol? = null
    private val redirectFlow = MutableStateFlow(false)
    val redirectState = redirectFlow.asStateFlow()
    /**
     * Returns null without running any script when no web view is attached; JSONObject.quote turns
     * the URI into an escaped JavaScript string literal.
     */
    fun redirectToTargetUrl(deeplinkUri: String, callback: ValueCallback<String>): Unit? {
        return webView?.evaluateJavascript(
            "window.nativeAppCallbacks.redirectToTargetUrl(${JSONObject.quote(deeplinkUri)})",
            callback
        )
    }

    fun resetRedirectState() {
        redirectFlow.value = false
    }

    /**
     * Until another view is assigned, redirectToTargetUrl returns null.
     */
    fun clearWebView() {
        webView = null
    }
}
