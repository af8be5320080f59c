package com.jallelor.sdk.api

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.jallelor.sdk.api.exception.InvalidOptionsException
import com.jallelor.sdk.core.config.SdkSessionFactory
import com.jallelor.sdk.core.config.SessionFactory
import com.jallelor.sdk.core.defaults.JalleLorController
import com.jallelor.sdk.core.motion.SessionManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The face-liveness SDK's entry for a web page: install adds its JavaScript interface to the
 * WebView that shows the page, uninstall removes it. The page calls [start] (a session's token,
 * the verification server's streaming URL and the launch options as JSON) and [cancel]; the
 * session's end comes back to the page as `window.jallelorNativeCallbacks.completed()`,
 * `failed("<error key>")` or `cancelled("<reason key>")`, with JalleLorController's keys. The
 * bridge is the session's listener (JalleLor.Listener).
 */
class NativeBridge : JalleLor.Listener {

    private var debug = false

    private var webView: WebView? = null

    private var session: JalleLor.Session? = null

    private val handler = Handler(Looper.getMainLooper())

    fun install(webView: WebView, debug: Boolean) {
        this.debug = debug
        this.webView = webView
        webView.addJavascriptInterface(this, INTERFACE_NAME)
    }

    fun uninstall(webView: WebView) {
        webView.removeJavascriptInterface(INTERFACE_NAME)
    }

    @JavascriptInterface
    fun start(token: String, url: String, launchOptions: String) {
        handler.post { startSession(token, url, launchOptions) }
    }

    @JavascriptInterface
    fun cancel() {
        handler.post { session?.cancel() }
    }

    private fun startSession(token: String, url: String, launchOptions: String) {
        val view = webView ?: return
        val factory = SdkSessionFactory(view.context, this)
        // Malformed options (or options that aren't JSON) end the call with the code's error, before any session exists.
        val options = try {
            val json = try { JSONObject(launchOptions) } catch (e: JSONException) { throw InvalidOptionsException(view.context, e.message.orEmpty()) }
            JalleLor.LaunchConfig.fromJson(view.context, json)
        } catch (e: InvalidOptionsException) {
            view.evaluateJavascript("window.jallelorNativeCallbacks.${reply(JalleLor.Event.Failed(e))}", null)
            return
        }
        val started = SessionFactory.SessionCreator.createSession(factory, options, url, token)
        // Subscribed before the session starts, so its end is seen however soon it comes. The page's cancel goes to
        // it once the session manager has taken it (Started): a refused start leaves it with the session that runs.
        MainScope().launch(start = CoroutineStart.UNDISPATCHED) {
            val end = SessionManager.events().filterNotNull().filter { it.session == started }
                .onEach { if (it.event == JalleLor.Event.Started) session = started }.first { it.event.isFinal() }.event
            view.evaluateJavascript("window.jallelorNativeCallbacks.${reply(end)}", null)
        }
        started.start()
    }

    private fun reply(event: JalleLor.Event): String = when (event) {
        is JalleLor.Event.Failed -> "failed(${JSONObject.quote(JalleLorController.errorKey(event.exception))})"
        is JalleLor.Event.Cancelled -> "cancelled(${JSONObject.quote(JalleLorController.cancelReasonKey(event.reason))})"
        else -> "completed()"
    }

    private companion object {
        const val INTERFACE_NAME = "JallelorNativeBridge"
    }
}
