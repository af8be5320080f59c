package com.fenlalin.online.nhsonline

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebContent

/** What the login uplift screen's parts share. */
internal data class LoginUpliftArgs(
    val nhsEnvironment: NhsEnvironment,
    val loginUpliftViewModel: JallelorLoginViewModel,
    val homeViewModel: WebViewModel,
    val fileHandlerViewModel: MediaCaptureViewModel,
)

/** The page state for the uplift URL; a new URL starts a new state. */
@Composable
internal fun rememberWebContentState(url: String): WebContentState = remember(url) { WebContentState(WebContent.Url(url)) }

/**
 * The login uplift WebView's client: the return path (defaultLoginIdentity) goes to
 * onUpdateNhsLoginUri, pages off the login service open in a browser overlay, failed loads are
 * reported.
 */
internal class LoginUpliftWebClient(
    val webContentState: WebContentState,
    private val nhsEnvironment: NhsEnvironment,
    private val webErrorViewModel: AuthErrorListener,
    private val networkError: AuthErrorListener,
    val fileHandlerViewModel: MediaCaptureViewModel,
    private val defaultLoginIdentity: String,
    private val overrideUrlLoad: Boolean,
    private val onUpdateNhsLoginUri: (Uri) -> Unit,
    private val onShowBrowserOverlay: (Uri) -> Unit,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri.toString().startsWith(defaultLoginIdentity)) {
            onUpdateNhsLoginUri(uri)
            return true
        }
        val overlay = overrideUrlLoad && showBrowserOverlay(uri)
        if (overlay) onShowBrowserOverlay(uri)
        return overlay
    }

    /** True for a page off the login service's hosts. */
    fun showBrowserOverlay(uri: Uri): Boolean {
        val host = uri.host ?: return true
        return !host.endsWith(nhsEnvironment.loginConfiguration.baseHost, ignoreCase = true)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // A redirect that arrives as a page start is caught too.
        if (url != null && url.startsWith(defaultLoginIdentity)) {
            view.stopLoading()
            onUpdateNhsLoginUri(Uri.parse(url))
            return
        }
        webContentState.loadState = LoadingState.Loading(0f)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        webContentState.loadState = LoadingState.Finished
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) networkError.onError(WebErrorType.NETWORK_ERROR, error.description?.toString())
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
        webErrorViewModel.onError(WebErrorType.SSL_ERROR, error.toString())
    }
}
