package com.fenlalin.online.nhsonline.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.fenlalin.online.nhsonline.LoginUpliftWebClient
import com.fenlalin.online.nhsonline.MainActivity
import com.google.accompanist.web.WebContent

/**
 * Hosts the login uplift pages with MainActivity's face-liveness bridge installed while the
 * WebView lives. The page's <input type=file> goes to the file handler as a face-liveness request.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun NhsLoginUpliftWebView(client: LoginUpliftWebClient, modifier: Modifier = Modifier) {
    val activity = LocalContext.current as? MainActivity
    val url = (client.webContentState.webContent as? WebContent.Url)?.url.orEmpty()
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webChromeClient = object : WebChromeClient() {
                    override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                        client.fileHandlerViewModel.handleFileChooser(params, callback, isJallelor = true)
                        return true
                    }
                }
                activity?.installJalleLorNativeBridge(this)
            }
        },
        update = { webView ->
            webView.webViewClient = client
            if (url.isNotBlank() && url != webView.tag) {
                webView.tag = url
                webView.loadUrl(url)
            }
        },
        onRelease = { webView -> activity?.unInstallJalleLorNativeBridge(webView) },
    )
}
