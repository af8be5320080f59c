package com.fenlalin.online.nhsonline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.fenlalin.online.nhsonline.web.NhsWebView
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The logged-in web app: the home WebView under the header and over the footer, with the partner
 * site or GP session WebView in its place while one is open. The view models that answer the page
 * get the home WebView; Back asks the page for its route.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun HomeScreenContent(
    navController: NavHostController,
    pageName: String,
    deeplinkViewModel: DeeplinkViewModel,
    sessionViewModel: SessionViewModel,
    biometricViewModel: BiometricRegistrationViewModel,
    pushNotificationViewModel: NotificationPermissionManager,
    ioDispatcher: CoroutineDispatcher,
    webViewModel: WebViewModel = hiltViewModel(),
    mediaViewModel: MediaCaptureViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val webViewUrl by webViewModel.webViewUrlFlow.collectAsState()
    val currentWebView by webViewModel.currentWebViewFlow.collectAsState()
    val webIntegrationRequest by webViewModel.webIntegrationRequestFlow.collectAsState()
    val onDemandGpSessionUrl by webViewModel.onDemandGpSessionUrlFlow.collectAsState()
    val isHeaderVisible by webViewModel.isHeaderVisibleFlow.collectAsState()
    val showHomeChrome by webViewModel.showHomeChromeFlow.collectAsState()
    val showNavigation by webViewModel.showNavigationFlow.collectAsState()
    val selectedTab by webViewModel.selectedTabFlow.collectAsState()
    val hasUnreadMessages by webViewModel.hasUnreadMessagesFlow.collectAsState()
    val isIndexRoute by webViewModel.isIndexRouteFlow.collectAsState()
    val isLoggedOut by webViewModel.isLoggedOutFlow.collectAsState()
    val sessionExpired by webViewModel.sessionExpiredDialogFlow.collectAsState()
    val sessionExpiring by webViewModel.showSessionExpiryFlow.collectAsState()
    val pendingUrl by webViewModel.pendingUrlFlow.collectAsState()
    val openAppSettingsRequested by webViewModel.openAppSettingsRequestedFlow.collectAsState()
    val openSettingsRequested by webViewModel.openSettingsRequestedFlow.collectAsState()
    val settingsUrl by webViewModel.settingsUrlFlow.collectAsState()
    val assertedLoginIdentity by webViewModel.assertedLoginIdentityFlow.collectAsState()
    val showWebError by webViewModel.showWebIntegrationErrorFlow.collectAsState()
    val webErrorType by webViewModel.errorTypeFlow.collectAsState()

    val client = remember { HomeWebViewClient(webViewModel) }
    val homeWebView = remember {
        webAppView(context, client).apply {
            addJavascriptInterface(
                HomeWebAppBridge(webViewModel, biometricViewModel, pushNotificationViewModel, ioDispatcher),
                HomeWebAppBridge.NAME,
            )
        }
    }
    // Partner sites and GP sessions are other parties' pages: they get no bridge to the app.
    val otherWebView = remember { webAppView(context, client) }

    DisposableEffect(homeWebView) {
        webViewModel.setWebViewProtocolHome(homeWebView)
        biometricViewModel.attachWebViewProtocol(homeWebView)
        pushNotificationViewModel.attachWebView(homeWebView)
        deeplinkViewModel.webView = homeWebView
        onDispose { deeplinkViewModel.clearWebView() }
    }
    LaunchedEffect(webViewUrl) {
        if (webViewUrl.isNotBlank()) homeWebView.loadUrl(webViewUrl)
    }
    val otherUrl = when (currentWebView) {
        WebViewType.NHS_WEB_INTEGRATION_WEB_VIEW -> webIntegrationRequest.url
        WebViewType.NHS_ONDEMAND_GP_SESSION_WEB_VIEW -> onDemandGpSessionUrl
        WebViewType.NHS_HOME_WEB_VIEW -> ""
    }
    LaunchedEffect(otherUrl) {
        if (otherUrl.isNotBlank()) otherWebView.loadUrl(otherUrl)
    }

    // A page other than home opens once the web app has reached its logged-in home.
    var pageRouted by rememberSaveable { mutableStateOf(pageName.isBlank() || pageName == "home") }
    LaunchedEffect(selectedTab) {
        if (!pageRouted && selectedTab == 0) {
            pageRouted = true
            webViewModel.onRoutePage(pageName)
        }
    }
    LaunchedEffect(pendingUrl) {
        if (pendingUrl.isNotBlank()) {
            webViewModel.customTabManager.openCustomTab(context, pendingUrl)
            webViewModel.clearPendingUrl()
        }
    }
    LaunchedEffect(openSettingsRequested) {
        if (openSettingsRequested) webViewModel.openUrlInCustomTab(context, settingsUrl)
    }
    LaunchedEffect(openAppSettingsRequested) {
        if (openAppSettingsRequested) context.startActivity(webViewModel.buildAppSettingsIntent(context))
    }
    LaunchedEffect(isLoggedOut) {
        if (isLoggedOut) {
            sessionViewModel.resetToLanding()
            navController.navigate(NavRoutes.sessionExpiryRoute(sessionExpired)) {
                popUpTo(NavRoutes.pageRoute()) { inclusive = true }
            }
            webViewModel.resetLoginState()
        }
    }

    // The uplift's redirect creates the session again (SessionViewModel.handleRedirect); the web
    // app then starts afresh on it.
    LaunchedEffect(Unit) {
        sessionViewModel.events.collect { event ->
            if (event is PreLoginEvent.NavigateToDefault) {
                navController.navigate(NavRoutes.defaultRoute("")) { popUpTo(NavRoutes.pageRoute()) { inclusive = true } }
            }
        }
    }
    // The page asks to prove the user's identity: the uplift screen takes the place of the web app,
    // inside a file handler for its page's file input, as the login screen's page has.
    if (assertedLoginIdentity.isNotBlank()) {
        FileHandlerComposable(mediaViewModel, webViewModel) {
            nhsLoginUpliftScreen(
                nhsEnvironment = webViewModel.environmentStateFlow.value,
                assertedLoginIdentity = assertedLoginIdentity,
                homeViewModel = webViewModel,
                loginUpliftViewModel = hiltViewModel(),
                fileHandlerViewModel = mediaViewModel,
                focusRequester = remember { FocusRequester() },
                onUri = sessionViewModel::handleRedirect,
            )
        }
        return
    }

    BackHandler { webViewModel.onBackPressed() }

    val helpFocus = remember { FocusRequester() }
    val profileFocus = remember { FocusRequester() }
    val footerFocus = remember { List(4) { FocusRequester() } }
    Column(Modifier.fillMaxSize()) {
        if (isHeaderVisible && showHomeChrome) {
            NhsHomeScreenHeader(
                helpFocus = helpFocus,
                profileFocus = profileFocus,
                nextFocus = footerFocus[0],
                onHelp = webViewModel::handleHeaderButton
            )
        }
        val shownWebView = if (currentWebView == WebViewType.NHS_HOME_WEB_VIEW) homeWebView else otherWebView
        val errorType = webErrorType
        // A page that failed to load: the error screen in its place, whose button loads it again.
        if (showWebError && errorType != null) {
            LoginTryAgainErrorScreen(Modifier.fillMaxWidth().weight(1f), errorType) {
                webViewModel.resetHomeState()
                shownWebView.reload()
            }
        } else if (currentWebView == WebViewType.NHS_HOME_WEB_VIEW) {
            AndroidView(factory = { homeWebView }, modifier = Modifier.fillMaxWidth().weight(1f))
        } else {
            AndroidView(factory = { otherWebView }, modifier = Modifier.fillMaxWidth().weight(1f))
        }
        if (showHomeChrome && showNavigation) {
            NhsHomeScreenFooter(
                HomeFooterConfig(
                    selectedIndex = selectedTab,
                    badgeVisible = hasUnreadMessages,
                    onSelected = webViewModel::navigateFromFooter,
                    first = footerFocus[0],
                    second = footerFocus[1],
                    third = footerFocus[2],
                    fourth = footerFocus[3],
                    fifth = helpFocus,
                )
            )
        }
    }
    if (isIndexRoute) {
        AlertDialog(
            onDismissRequest = webViewModel::clearIndexRoute,
            confirmButton = { TextButton(onClick = webViewModel::logout) { Text(stringResource(R.string.logout)) } },
            dismissButton = { TextButton(onClick = webViewModel::clearIndexRoute) { Text(stringResource(R.string.cancel)) } },
            text = { Text(stringResource(R.string.logout_alert)) },
        )
    }
    // The page warns that the session runs out soon: log out now, or stay and extend it.
    if (sessionExpiring) {
        AlertDialog(
            onDismissRequest = webViewModel::onSessionExtend,
            confirmButton = { TextButton(onClick = webViewModel::logout) { Text(stringResource(R.string.logout)) } },
            dismissButton = { TextButton(onClick = webViewModel::onSessionExtend) { Text(stringResource(R.string.stay_loggedin)) } },
            text = { Text(stringResource(R.string.session_expiry)) },
        )
    }
    NotificationPermissionPrompt(pushNotificationViewModel)
    // Downloads before Android 10 ask for storage through the file handler's launcher.
    FileHandlerComposable(mediaViewModel, webViewModel, isStorageFilePickingAllowed = true) {
        CalendarEventDialogs(webViewModel)
        DownloadDialogs(webViewModel)
    }
}

@SuppressLint("SetJavaScriptEnabled")
private fun webAppView(context: Context, client: WebViewClient) =
    NhsWebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = client
        webChromeClient = WebChromeClient()
    }

/**
 * Keeps each WebView on the hosts it may show (WebViewModel.shouldOverrideUrl) and opens the rest
 * in a browser tab; catches the GP session's return and reports failed page loads.
 */
internal class HomeWebViewClient(private val webViewModel: WebViewModel) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        overrideUrl(view, request.url)

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        if (url != null && isOnDemandGpReturn(url)) {
            view.stopLoading()
            webViewModel.handleOnDemandGpReturn(Uri.parse(url))
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            webViewModel.onError(WebErrorType.NETWORK_ERROR, error.description?.toString())
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
        webViewModel.onError(WebErrorType.SSL_ERROR, error.toString())
    }

    private fun overrideUrl(view: WebView, uri: Uri): Boolean {
        if (isOnDemandGpReturn(uri.toString())) {
            webViewModel.handleOnDemandGpReturn(uri)
            return true
        }
        val override = webViewModel.shouldOverrideUrl(uri)
        if (override) webViewModel.customTabManager.openCustomTab(view.context, uri.toString())
        return override
    }

    private fun isOnDemandGpReturn(url: String): Boolean =
        webViewModel.currentWebViewFlow.value == WebViewType.NHS_ONDEMAND_GP_SESSION_WEB_VIEW &&
            // Both as OkHttp prints them, without the scheme's default port, which a WebView leaves out.
            url.toHttpUrlOrNull()?.toString()?.startsWith(webViewModel.onDemandGpRedirectUrl.toHttpUrl().toString()) == true
}

/**
 * What the web app calls on `window.nativeApp`. Each call is handed to the view model on the main
 * thread, where its replies to the page must run.
 */
internal class HomeWebAppBridge(
    private val webViewModel: WebViewModel,
    private val biometricEventListener: BiometricEventListener,
    private val pushNotificationViewModel: NotificationPermissionManager,
    private val ioDispatcher: CoroutineDispatcher,
    private val handler: Handler = Handler(Looper.getMainLooper()),
) {
    private fun post(call: WebViewModel.() -> Unit) {
        handler.post { webViewModel.call() }
    }

    @JavascriptInterface fun setPendingUrl(rawArgument: String) = post { setPendingUrl(rawArgument) }
    @JavascriptInterface fun setPendingArgument(rawArgument: String) = post { setPendingArgument(rawArgument) }
    @JavascriptInterface fun resetTabIndex() = post { resetTabIndex() }
    @JavascriptInterface fun onTabSelected(selectedTabIndex: String) = post { onTabSelected(selectedTabIndex) }
    @JavascriptInterface fun onRoutePage(page: String) = post { onRoutePage(page) }
    @JavascriptInterface fun onAppGpRegPage(odsCode: String) = post { onAppGpRegPage(odsCode) }
    @JavascriptInterface fun onSettingsRequested() = post { onSettingsRequested() }
    @JavascriptInterface fun onLoggedOut() = post { onLoggedOut() }
    @JavascriptInterface fun onOpenAppSettings() = post { onOpenAppSettings() }
    @JavascriptInterface fun openUrl(rawArgument: String) = post { openUrl(rawArgument) }
    @JavascriptInterface fun onUnreadIndicatorStatus(status: String?) = post { onUnreadIndicatorStatus(status) }
    @JavascriptInterface fun onNhsLoginUplift(rawArgument: String) = post { onNhsLoginUplift(rawArgument) }
    @JavascriptInterface fun onPerformanceLog(rawJson: String) = post { onPerformanceLog(rawJson) }
    @JavascriptInterface fun onPageLeave() = post { onPageLeave() }
    @JavascriptInterface fun onPageLeaveWarning() = post { onPageLeaveWarning() }
    @JavascriptInterface fun onSessionExtend() = post { onSessionExtend() }
    @JavascriptInterface fun onSessionTimeout() = post { onSessionTimeout() }
    @JavascriptInterface fun onLoggedInHome() = post { onLoggedInHome() }
    @JavascriptInterface fun onRedirectToPage(pageName: String) = post { onRedirectToPage(pageName) }
    @JavascriptInterface fun onNativeRefresh() = post { onNativeRefresh() }
    @JavascriptInterface fun onAppVersionUpdate() = post { onAppVersionUpdate() }
    @JavascriptInterface fun onInitiateGpSession(rawArgument: String?) = post { onInitiateGpSession(rawArgument) }
    @JavascriptInterface fun onGpSessionDataUpdate(rawArgument: String) = post { onGpSessionDataUpdate(rawArgument) }
    @JavascriptInterface fun onAddEventToCalendar(rawArgument: String) = post { onAddEventToCalendar(rawArgument) }
    @JavascriptInterface fun onCalendarFromThirdParty(argumentJson: String) = post { onCalendarFromThirdParty(argumentJson) }
    @JavascriptInterface fun onDownloadRequest(argumentJson: String) = post { onDownloadRequest(argumentJson) }
    @JavascriptInterface fun onDownloadRequested(argumentJson: String) = post { onDownloadRequested(argumentJson) }
    @JavascriptInterface fun onBlobDownload(argumentJson: String) = post { onBlobDownload(argumentJson) }
    @JavascriptInterface fun onOpenSettingsUrl(settingUrlData: String) = post { onOpenSettingsUrl(settingUrlData) }
    @JavascriptInterface fun openWebIntegration(rawArgument: String) = post { openWebIntegration(rawArgument) }
    @JavascriptInterface fun onWebIntegrationRequest(argumentJson: String?) = post { onWebIntegrationRequest(argumentJson) }
    @JavascriptInterface fun onNativeSessionStarted(rawArgument: String) = post { onNativeSessionStarted(rawArgument) }

    // The settings page's biometric requests; the replies reach the page through the home WebView.
    @JavascriptInterface fun onBiometricResult(token: String, isCallFromHomeScreen: Boolean) {
        handler.post { biometricEventListener.onBiometricResult(token, isCallFromHomeScreen) }
    }
    @JavascriptInterface fun requestBiometricStatus(token: String) {
        handler.post { biometricEventListener.requestBiometricStatus(token) }
    }

    // Notifications: permission, status, push token and registration, answered by the manager.
    @JavascriptInterface fun checkAndPromptPermission(promptForPermission: String) {
        handler.post { pushNotificationViewModel.checkAndPromptPermission(promptForPermission) }
    }
    @JavascriptInterface fun fetchPushToken(trigger: String) {
        handler.post { pushNotificationViewModel.fetchPushToken(trigger, ioDispatcher) }
    }
    @JavascriptInterface fun sendRegistrationToWebView(nhsLoginId: String) {
        handler.post { pushNotificationViewModel.sendRegistrationToWebView(nhsLoginId) }
    }
    @JavascriptInterface fun saveRegistration(payload: String) {
        handler.post { pushNotificationViewModel.saveRegistration(payload) }
    }

    companion object {
        const val NAME = "nativeApp"
    }
}
