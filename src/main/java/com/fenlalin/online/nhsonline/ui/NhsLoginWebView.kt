package com.fenlalin.online.nhsonline.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.fenlalin.online.nhsonline.LocalMediaCaptureViewModel
import com.fenlalin.online.nhsonline.NhsLoginWebViewConfig
import com.fenlalin.online.nhsonline.WebErrorType
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebContent

/**
 * Hosts the login service's pages. Each new URL in the state's content is loaded once; a navigation
 * to the return path is handed to onRedirect instead of being loaded.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun NhsLoginWebView(config: NhsLoginWebViewConfig, modifier: Modifier = Modifier) {
    val client = remember { NhsLoginWebViewClient(config) }
    client.config = config
    val fileHandler = LocalMediaCaptureViewModel.current
    val url = (config.state.webContent as? WebContent.Url)?.url.orEmpty()
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = client
                // A page's <input type=file> goes to the file handler around the screen, if there is one.
                webChromeClient = object : WebChromeClient() {
                    override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean =
                        fileHandler?.handleFileChooser(params, callback) != null
                }
            }
        },
        update = { webView ->
            if (url.isNotBlank() && url != client.requestedUrl) {
                client.requestedUrl = url
                webView.loadUrl(url)
            }
        },
    )
}

/** Reports page loads into the state, catches the return path and reports failed main-frame loads. */
internal class NhsLoginWebViewClient(var config: NhsLoginWebViewConfig) : WebViewClient() {

    var requestedUrl = ""

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        catchRedirect(request.url)

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // A redirect that arrives as a page start (not through shouldOverrideUrlLoading) is caught too.
        if (url != null && catchRedirect(Uri.parse(url))) {
            view.stopLoading()
            return
        }
        config.state.loadState = LoadingState.Loading(0f)
        config.state.errorMessage = null
        config.state.favicon = favicon
    }

    override fun onPageFinished(view: WebView, url: String?) {
        config.state.loadState = LoadingState.Finished
        config.state.pageTitle = view.title
        url?.let { config.state.history.add(it) }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            config.state.errorMessage = error.description?.toString()
            config.authErrorListener.onError(WebErrorType.NETWORK_ERROR, error.description?.toString())
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
        config.state.errorMessage = error.toString()
        config.authErrorListener.onError(WebErrorType.SSL_ERROR, error.toString())
    }

    private fun catchRedirect(uri: Uri): Boolean {
        val isRedirect = config.isLogin && uri.toString().startsWith(config.url)
        if (isRedirect) config.onRedirect(uri)
        return isRedirect
    }
}
