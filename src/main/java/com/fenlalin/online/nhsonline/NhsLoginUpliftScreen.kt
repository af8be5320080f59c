/*
 * Renders the login uplift screen from the login view model's flows. On each recomposition it
 * shows a generic error, opens a pending URL in a Custom Tab, shows a retry screen or embeds a
 * login web view, checked in that order. The web view's client passes login URIs back to the view
 * model and overlay URLs to setUrl. Back presses and the retry button clear view model state and
 * hand control to the home view model. URIs from the view model's event flow go to the caller's
 * onUri.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.ui.NhsLoginUpliftWebView

/**
 * Back-press path: this clears only the identity, while navigateHome also clears the failed flag
 * and switches the footer tab.
 */
fun closeAndShowHome(loginUpliftViewModel: JallelorLoginViewModel, homeViewModel: WebViewModel) {
    loginUpliftViewModel.clearIdentity()
    homeViewModel.showHomeAfterLogin()
}

@Composable
fun handleNavigationToPreHome(
    loginUpliftViewModel: JallelorLoginViewModel,
    onUri: (Uri) -> Unit = {}
) {
    // Forwards every URI emitted by the view model to the caller after resetting its state
    LaunchedEffect(loginUpliftViewModel) {
        loginUpliftViewModel.eventFlow.collect(UpliftUriCollector(loginUpliftViewModel, onUri))
    }
}

@Composable
fun launchCustomTab(
    context: Context,
    url: String,
    viewModel: JallelorLoginViewModel
) {
    // The pending URL is cleared whether or not the tab could be opened
    try {
        // Any exception from building or launching the intent is caught below and logged instead
        // of reaching the composition.
        val builder = CustomTabsIntent.Builder().build()
        builder.launchUrl(context, Uri.parse(url))
        // This runs during composition, so while the URL stays non-blank each recomposition would
        // launch the tab again.
        viewModel.clearUrl()
    } catch (e: Exception) {
        viewModel.clearUrl()
        // With no logger available the safe call skips logging and the failure is dropped.
        LoggerProvider.getLogger()?.log(e.toString(), "Uplift ScreenFailed to open url in overlay")
    }
}

@Composable
internal fun loginUpliftContent(
    uiState: LoginUpliftUIState,
    args: LoginUpliftArgs,
    context: Context,
    focusRequester: FocusRequester,
    webContentState: WebContentState
) {
    // Branch order sets priority: if both an error and an overlay URL are non-blank, only the
    // generic error screen shows and no tab is launched.
    when {
        uiState.requiresShowError.isNotBlank() -> GenericErrorScreen()
        uiState.showBrowserOverlay.isNotBlank() -> launchCustomTab(context, uiState.showBrowserOverlay, args.loginUpliftViewModel)
        uiState.showWebError -> {
            // Requires errorTypeFlow to hold a non-null type whenever failedFlow is true, since
            // the non-null assertion throws otherwise.
            LoginTryAgainErrorScreen(Modifier.focusRequester(focusRequester), uiState.webErrorType!!) {
                navigateHome(args)
            }
        }
        else -> {
            val loginIdentity = environmentUrl(args.nhsEnvironment)
            // The client is built again on each recomposition of this branch, with the same view
            // model passed as both the web error and network error handler.
            val client = LoginUpliftWebClient(
                webContentState = webContentState,
                nhsEnvironment = args.nhsEnvironment,
                webErrorViewModel = args.loginUpliftViewModel,
                networkError = args.loginUpliftViewModel,
                fileHandlerViewModel = args.fileHandlerViewModel,
                defaultLoginIdentity = loginIdentity,
                overrideUrlLoad = true,
                onUpdateNhsLoginUri = { onUriSelected(args, it) },
                onShowBrowserOverlay = { url: Uri -> onUrlSelected(args, url) }
            )

            NhsLoginUpliftWebView(
                client = client,
                modifier = Modifier.focusRequester(focusRequester = focusRequester)
            )
        }
    }
}

/**
 * Retry path: clears both failed and identity state, then selects the HOME footer tab before
 * showing home.
 */
private fun navigateHome(args: LoginUpliftArgs) = with(receiver = args) {
    loginUpliftViewModel.clearFailed()
    loginUpliftViewModel.clearIdentity()
    homeViewModel.navigateFromFooter(FooterTab.HOME)
    homeViewModel.showHomeAfterLogin()
}

private fun onUriSelected(args: LoginUpliftArgs, uri: Uri) = args.loginUpliftViewModel.handleResult(uri)

private fun onUrlSelected(args: LoginUpliftArgs, url: Uri) = args.loginUpliftViewModel.setUrl(url.toString())

@Composable
fun nhsLoginUpliftScreen(
    nhsEnvironment: NhsEnvironment,
    assertedLoginIdentity: String,
    homeViewModel: WebViewModel,
    loginUpliftViewModel: JallelorLoginViewModel,
    fileHandlerViewModel: MediaCaptureViewModel,
    focusRequester: FocusRequester,
    onUri: (Uri) -> Unit = {}
) {
    // Every flow read here makes the screen recompose when it changes, which reruns the branch
    // choice in loginUpliftContent.
    val requiresShowError by loginUpliftViewModel.errorFlow.collectAsState()
    val showBrowserOverlay by loginUpliftViewModel.urlFlow.collectAsState()
    val context = LocalContext.current
    val urlFlow by loginUpliftViewModel.identityFlow.collectAsState()
    val webContentState = rememberWebContentState(urlFlow)
    val showWebErrorFlow by loginUpliftViewModel.failedFlow.collectAsState()
    val webErrorFlow by loginUpliftViewModel.errorTypeFlow.collectAsState()
    // Runs on first composition and again only when assertedLoginIdentity changes.
    LaunchedEffect(assertedLoginIdentity) {
        loginUpliftViewModel.fillLoginIdentity(assertedLoginIdentity)
    }

    Column(modifier = Modifier.fillMaxSize().background(ScreenBackground).screenDefaults()) {
        val store = LoginUpliftUIState(requiresShowError, showBrowserOverlay, showWebErrorFlow, webErrorFlow)
        val state = LoginUpliftArgs(nhsEnvironment, loginUpliftViewModel, homeViewModel, fileHandlerViewModel)
        loginUpliftContent(store, state, context, focusRequester, webContentState)
        // Enabled unconditionally, so system back is intercepted while this screen is composed.
        BackHandler(enabled = true) { closeAndShowHome(loginUpliftViewModel, homeViewModel) }
    }
    handleNavigationToPreHome(loginUpliftViewModel, onUri)
}
