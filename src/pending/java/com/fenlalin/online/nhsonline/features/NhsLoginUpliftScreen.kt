/*
 * Hosts the login uplift flow in a web view and acts on what comes back from it. The screen reads
 * state flows from the uplift view model: a URL to open in a custom tab, a generic error string, a
 * web error flag with its type, and a flag to move on to pre-home. The web view reports
 * intercepted redirects and browser-open requests to that same view model, which updates those
 * flows and so drives the next recomposition. Back presses and the web error button both clear the
 * login URL and go home, while a finished uplift navigates to pre-home with the auth code, code
 * verifier and integration referrer.
 */
package com.fenlalin.online.nhsonline.features

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.google.accompanist.web.rememberWebViewState
import com.fenlalin.online.nhsonline.annotation.ExcludeFromJacocoGeneratedReport
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.nhslogin.generateRedirectURL
import com.fenlalin.online.nhsonline.data.utils.NHSLoggerProvider
import com.fenlalin.online.nhsonline.features.error.weberror.NhsLoginUpliftScreenWebErrorScreen
import com.fenlalin.online.nhsonline.features.vm.FileHandlerViewModel
import com.fenlalin.online.nhsonline.features.vm.HomeViewModel
import com.fenlalin.online.nhsonline.features.vm.LoginUpliftViewModel
import com.fenlalin.online.nhsonline.navigation.NavigationDestination
import com.fenlalin.online.nhsonline.ui.GenericErrorScreen
import com.fenlalin.online.nhsonline.ui.NhsLoginUpliftWebView
import com.fenlalin.online.nhsonline.ui.navigation.NhsHomeFooterButton
import com.fenlalin.online.nhsonline.ui.theme.NhsAppTheme
import com.fenlalin.online.nhsonline.ui.theme.topBarColor

@Composable
fun NhsLoginUpliftScreen(
    navController: NavController,
    nhsEnvironment: NhsEnvironment,
    assertedLoginIdentity: String,
    homeViewModel: HomeViewModel,
    loginUpliftViewModel: LoginUpliftViewModel,
    fileHandlerViewModel: FileHandlerViewModel,
    focusRequester: FocusRequester
) {
    val navigateToPreHome by loginUpliftViewModel.navigateToPreHome.collectAsState()
    val requiresShowError by loginUpliftViewModel.requiresShowError.collectAsState()
    val showBrowserOverlay by loginUpliftViewModel.showBrowserOverlay.collectAsState()
    val context = LocalContext.current

    // The web view's starting URL is built by the view model from the asserted login identity
    // passed in.
    val webViewState = rememberWebViewState(
        loginUpliftViewModel.generateLoginUpliftUrl(
            assertedLoginIdentity,
        ),
    )
    val showWebError by loginUpliftViewModel.showWebError.collectAsState()
    val webErrorType by loginUpliftViewModel.webErrorType.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(topBarColor)
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Any non-blank string shows the generic error. The Box stacks it with the other
            // children rather than replacing them, so the web view still renders unless
            // showWebError is also set.
            if (requiresShowError.isNotBlank()) {
                GenericErrorScreen()
            }

            // The custom tab is launched straight from composition. It is the reset that clears
            // the URL, so the next recomposition does not launch the tab again.
            if (showBrowserOverlay.isNotBlank()) {
                try {
                    // Open the requested URL in a custom tab
                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    customTabsIntent.launchUrl(context, Uri.parse(showBrowserOverlay))
                    loginUpliftViewModel.resetShowOverLay()
                } catch (e: Exception) {
                    // The URL is also cleared on failure, so a URL that cannot be opened is not
                    // retried on every recomposition.
                    loginUpliftViewModel.resetShowOverLay()
                    NHSLoggerProvider.NHSLogger?.log(e.toString(), "Uplift ScreenFailed to open url in overlay")
                }
            }

            // This check and the one below are exact opposites, so either the web error screen or
            // the web view is shown, never both.
            if (showWebError) {
                // The button clears the error flags and the login URL before moving home. It also
                // selects the Home footer tab so the bottom navigation matches the screen shown.
                NhsLoginUpliftScreenWebErrorScreen(
                    errorType = webErrorType,
                    focusRequester = focusRequester,
                    onClick = {
                        loginUpliftViewModel.resetErrorFlags()
                        loginUpliftViewModel.resetLoginUrl()
                        homeViewModel.onBottomNavigationItemClicked(NhsHomeFooterButton.HOME)
                        homeViewModel.goToHome()
                    },
                )
            }

            if (!showWebError) {
                NhsLoginUpliftWebView(
                    webViewState = webViewState,
                    callbackUrl = nhsEnvironment.generateRedirectURL(),
                    loginUpliftViewModel = loginUpliftViewModel,
                    nhsEnvironment = nhsEnvironment,
                    onUrlIntercepted = { url -> loginUpliftViewModel.parseRedirectUrl(url) },
                    onOpenInBrowser = { url -> loginUpliftViewModel.openBrowserOverlay(url.toString()) },
                    onlyBackHistory = true,
                    webErrorInterface = loginUpliftViewModel,
                    fileHandlerViewModel = fileHandlerViewModel,
                    modifier = Modifier
                        .focusRequester(focusRequester),
                )
            }
        }

        // The handler is always enabled, so system back never pops this destination directly. It
        // leaves the same way as the error button, but without resetting error flags or the footer
        // tab.
        BackHandler(true) {
            loginUpliftViewModel.resetLoginUrl()
            homeViewModel.goToHome()
        }
    }

    // The effect restarts each time the flag changes. The flag is reset before navigating, so a
    // later true value can trigger navigation again.
    LaunchedEffect(navigateToPreHome) {
        if (navigateToPreHome) {
            loginUpliftViewModel.resetNavigateToPreHome()
            val codeVerifier = loginUpliftViewModel.codeVerifier
            val authCode = loginUpliftViewModel.authCode
            val integrationReferrer = loginUpliftViewModel.integrationReferrer
            navController.navigate(
                NavigationDestination.toPreHomeString(
                    authCode = authCode,
                    codeVerifier = codeVerifier,
                    integrationReferrer = integrationReferrer,
                ),
            ) {
                // Removes back stack entries up to and including the home route built with an
                // empty argument, so back from pre-home does not return to this screen.
                popUpTo(NavigationDestination.tohomeScreen("")) { inclusive = true }
            }
        }
    }
}

/**
 * Renders an empty body inside the app theme and is excluded from the Jacoco coverage report.
 */
@Composable
@ExcludeFromJacocoGeneratedReport
fun NHSLoginUpliftScreen() {
    NhsAppTheme {
    }
}
