/*
 * Shows the login flow: an app-update check comes first, then the welcome carousel or biometric
 * (FIDO) result handling, then a web view that runs the sign-in page. LoginScreen collects state
 * flows from three view models and picks the Scaffold body through a chain of conditions:
 * update-check error, login URL error, progress spinner, forced update, and finally carousel
 * navigation or the web view, which becomes a retry screen on web errors. The local flags
 * errorShown, goBackToLogin and showAuthError are set by the error views and read by the header,
 * the web view and the block at the end that navigates back to the logout session-expiry route.
 * Side effects run an update check once on entry, go to pre-home with the auth code when the login
 * view model signals success, and invalidate FIDO registration on request. refreshPage gives the
 * view model a new code verifier and reloads the web view with a login URL built from it.
 */
package com.fenlalin.online.nhsonline.features

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewState
import com.fenlalin.online.nhsonline.R
import com.fenlalin.online.nhsonline.annotation.ExcludeFromJacocoGeneratedReport
import com.fenlalin.online.nhsonline.data.error.data.ErrorBody
import com.fenlalin.online.nhsonline.data.error.data.ErrorBulletPoints
import com.fenlalin.online.nhsonline.data.error.data.ErrorIcon
import com.fenlalin.online.nhsonline.data.error.data.ErrorPrimaryButton
import com.fenlalin.online.nhsonline.data.error.data.ErrorTitle
import com.fenlalin.online.nhsonline.data.error.data.ErrorUrgentHelpSection
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.OperationStatus
import com.fenlalin.online.nhsonline.data.network.nhslogin.generateLoginURL
import com.fenlalin.online.nhsonline.data.network.nhslogin.generateRedirectURL
import com.fenlalin.online.nhsonline.data.network.nhslogin.getCodeVerifier
import com.fenlalin.online.nhsonline.data.utils.NHSLoggerProvider
import com.fenlalin.online.nhsonline.features.error.createsession.ParseLoginUrlErrors
import com.fenlalin.online.nhsonline.features.error.weberror.LoginTryAgainErrorScreen
import com.fenlalin.online.nhsonline.features.vm.BiometricViewModel
import com.fenlalin.online.nhsonline.features.vm.LoginViewModel
import com.fenlalin.online.nhsonline.features.vm.PreLoginViewModel
import com.fenlalin.online.nhsonline.navigation.NavigationDestination
import com.fenlalin.online.nhsonline.ui.GlobalErrorView
import com.fenlalin.online.nhsonline.ui.NhsLoginWebView
import com.fenlalin.online.nhsonline.ui.NhsProgressIndicator
import com.fenlalin.online.nhsonline.ui.navigation.NhsCloseHeader
import com.fenlalin.online.nhsonline.ui.theme.NhsAppTheme
import com.fenlalin.online.nhsonline.ui.theme.topBarColor

/**
 * The login and pre-login view models default to viewModel() with their factories, so they are
 * scoped to the current ViewModelStoreOwner. The biometric view model must be passed in by the
 * caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    navController: NavController,
    nhsEnvironment: NhsEnvironment,
    biometricViewModel: BiometricViewModel,
    loginViewModel: LoginViewModel = viewModel(
        factory = LoginViewModel.factory
    ),
    preLoginViewModel: PreLoginViewModel = viewModel(factory = PreLoginViewModel.factory)
) {

    val context = LocalContext.current
    // Two focus requesters are created once. One goes to the close header and the other to
    // whichever content is shown (error view, retry screen or web view), so focus can move between
    // them.
    val (closeIconFocus, loginContentFocus) = remember {
        FocusRequester.createRefs()
    }

    // The status and error of this value decide when the spinner shows and whether the main login
    // flow is reached at all.
    val requiresAppUpdateStatus by preLoginViewModel
            .requiresAppUpdateStatus
            .collectAsState()

    val requiresAppUpdate by preLoginViewModel.requiresAppUpdate.collectAsState()

    val navigateToPreHome by loginViewModel.navigateToPreHome.collectAsState()

    val navigateToCarousel by preLoginViewModel.navigateToCarousel.collectAsState()

    // This value may be null. It becomes an empty string wherever a login URL is built from it.
    val fidoAuthResponse by biometricViewModel.fidoAuthResponse.collectAsState()

    val loginUserWithBiometricResult by biometricViewModel.loginUserWithBiometricResult
        .collectAsState()

    val fidoAuthStatus by biometricViewModel.fidoAuthStatus.collectAsState()

    // Any error view sets this flag to true. It keeps the close header visible even when the
    // carousel would otherwise hide it.
    val errorShown = remember { mutableStateOf(false) }

    val showWebError by loginViewModel.showWebError.collectAsState()
    val webErrorType by loginViewModel.webErrorType.collectAsState()

    // Error buttons set this flag. The check at the end of LoginScreen consumes it and navigates
    // away.
    val goBackToLogin = remember { mutableStateOf(false) }
    // This flag is true while a login URL error is shown, and it blocks back navigation inside the
    // web view.
    val showAuthError = remember { mutableStateOf(false) }

    val requireToInvalidateBiometricLogin by loginViewModel.requireToInvalidateBiometricLogin
        .collectAsState()

    val nhsLogin = stringResource(R.string.nhs_login)
    // Keyed on Unit, so the update check and the performance log run once when the screen enters
    // composition, not on every recomposition.
    LaunchedEffect(key1 = Unit) {
        preLoginViewModel.checkAppUpdate()

        NHSLoggerProvider.getNHSLogger()?.logPerformance(
            context = context,
            message = "LoginView SHOWN"
        )
    }

    val requiresShowError by loginViewModel.requiresShowError.collectAsState()

    // On each recomposition the login URL is rebuilt from the view model's current code verifier
    // and FIDO response, then handed to rememberWebViewState.
    val codeVerifier = loginViewModel.codeVerifier
    val webViewState = rememberWebViewState(
        url = generateLoginURL(
            nhsEnvironment = nhsEnvironment,
            codeVerifier = codeVerifier,
            fidoAuthResponse = fidoAuthResponse ?: ""
        )
    )

    Scaffold(
        modifier = Modifier.background(topBarColor).safeDrawingPadding(),
        topBar = {
            if (!preLoginViewModel.showCarousel() or
                (errorShown.value)
            ) {
                NhsCloseHeader(
                    onCloseClicked = {
                        navController.navigate(NavigationDestination.toLogoutSessionExpiry(false)) {
                            popUpTo(NavigationDestination.logoutScreen()) {
                                inclusive = true
                            }
                        }
                    },
                    closeIconFocus = closeIconFocus,
                    loginContentFocus = loginContentFocus
                )
            }
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .safeDrawingPadding()
                    .fillMaxSize()
                    .padding(
                        start = 0.dp,
                        top = innerPadding.calculateTopPadding(),
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                contentAlignment = Alignment.Center
            ){

                // The update check itself failed. Marking errorShown here brings back the close
                // header on this recomposition.
                if (requiresAppUpdateStatus.error != null) {
                    errorShown.value = true
                    // Keyed on the goBackToLogin state object, so the same click lambda is reused
                    // across recompositions.
                    val onUpdateClick = remember(goBackToLogin) { { goBackToLogin.value = true } }
                    GlobalErrorView(
                        modifier = Modifier.focusRequester(loginContentFocus),
                        bases = mutableListOf(
                            ErrorIcon(
                                R.drawable.alert
                            ),
                            ErrorTitle(
                                R.string.app_update_title_error
                            ),
                            ErrorBody(
                                R.string.app_update_body_error
                            ),
                            ErrorBulletPoints(
                                R.string.bullet_point_example,
                                listOf(
                                    R.string.update_app_bullet_point_1,
                                    R.string.update_app_bullet_point_2,
                                    R.string.update_app_bullet_point_3
                                )
                            ),
                            ErrorPrimaryButton(
                                R.string.app_update_button_text_error,
                                onUpdateClick
                            ),
                            ErrorUrgentHelpSection(
                                R.string.urgent_string1,
                                R.string.urgent_string2,
                                R.string.online_111,
                                R.string.call_111
                            )
                        )
                    )
                }

                // The login view model reports a URL error here. A null or blank value shows
                // nothing.
                if (!requiresShowError.isNullOrBlank()) {
                    errorShown.value = true
                    showAuthError.value = true
                    ParseLoginUrlErrors(
                        requiresShowError,
                        errorCode = loginViewModel.errorCode,
                        onTryAgain = remember(showAuthError, goBackToLogin) {
                            {
                                // Try again hides the auth error, which lets the web view navigate
                                // back again, and triggers the goBackToLogin handling at the end
                                // of LoginScreen.
                                showAuthError.value = false
                                goBackToLogin.value = true
                            }
                        }
                    )
                }

                // The spinner shows while either the update check or the FIDO request is in
                // progress. It is a Box child, so it is layered over any other content drawn in
                // the same pass.
                if (requiresAppUpdateStatus.status == OperationStatus.IN_PROGRESS ||
                    fidoAuthStatus.status == OperationStatus.IN_PROGRESS
                ) {
                    NhsProgressIndicator(contentDescription = nhsLogin)
                }

                // A required update wins over the rest of the flow through the else-if. The
                // carousel and the web view are only reached when no update is required.
                if (requiresAppUpdate) {
                    errorShown.value = true
                    GlobalErrorView(modifier = Modifier.focusRequester(loginContentFocus),
                        bases = mutableListOf(
                            ErrorIcon(
                                R.drawable.alert
                            ),
                            ErrorTitle(
                                R.string.app_update_title
                            ),
                            ErrorBody(
                                R.string.app_update_body
                            ),
                            ErrorPrimaryButton(
                                R.string.app_update_button_text
                            ) {
                                // ACTION_VIEW on the store listing URL for this package id.
                                val update = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                                            "com.fenlalin.online.nhsonline")
                                )
                                // resolveActivity returns null when no installed app can handle
                                // the intent. In that case the failure is logged, because calling
                                // startActivity would throw ActivityNotFoundException.
                                if (update.resolveActivity(context.packageManager) != null) {
                                    context.startActivity(update)
                                } else {
                                    NHSLoggerProvider.getNHSLogger()?.log(
                                        errorDesc = "No application found to handle update" +
                                                " operation on user's device",
                                        errorCount = "Failed to update required check"
                                    )
                                }
                            }, ErrorUrgentHelpSection(
                                R.string.urgent_string1,
                                R.string.urgent_string2,
                                R.string.online_111,
                                R.string.call_111
                            )
                        )
                    )
                } else if (requiresAppUpdateStatus.status == OperationStatus.STOPPED) {
                    // The flow continues only when the update check has finished with a null or
                    // blank error.
                    if (requiresAppUpdateStatus.error.isNullOrBlank()) {
                        // This call runs on every recomposition that reaches here, and
                        // showCarousel() is read afterwards.
                        preLoginViewModel.validateAndShowWelcomeCarousel()
                        if (preLoginViewModel.showCarousel()) {
                            if (navigateToCarousel) {
                                // The navigation flag is reset before navigating, so a later
                                // recomposition does not navigate to the carousel a second time.
                                // popUpTo LOGIN inclusive then removes the login entry from the
                                // back stack.
                                preLoginViewModel.resetNavigateToCarousel()
                                navController.navigate(NavigationDestination.CAROUSEL.toString()) {
                                    popUpTo(NavigationDestination.LOGIN.toString()) {
                                        inclusive = true
                                    }
                                }
                            }
                        } else {
                            // The FIDO result is acted on only after its request has stopped,
                            // whether it ended in success or with an error.
                            if (fidoAuthStatus.status == OperationStatus.STOPPED) {
                                if (fidoAuthStatus.error.isNullOrBlank()) {
                                    if (loginUserWithBiometricResult) {
                                        // This branch runs only when a biometric login result is
                                        // pending, and it logs the end of the FIDO request.
                                        NHSLoggerProvider.getNHSLogger()?.logPerformance(
                                            context = context,
                                            message = "FIDO REQUEST END"
                                        )
                                        val uri =
                                            fidoAuthResponse?.let {
                                                generateLoginURL(
                                                    nhsEnvironment,
                                                    loginViewModel.codeVerifier, it
                                                )
                                            }
                                        // The result flag is cleared so this block does not repeat
                                        // on the next recomposition.
                                        biometricViewModel.setLoginUserWithBiometricResult(false)
                                    }
                                } else {
                                    // On a FIDO error the app opens the error screen for that
                                    // error type and clears the back stack up to and including the
                                    // logout screen.
                                    fidoAuthStatus.error?.let { errorType ->
                                        navController.navigate(NavigationDestination.toErrorScreen(errorType,true)) {
                                            popUpTo(NavigationDestination.logoutScreen()) {
                                                inclusive = true
                                            }
                                        }
                                    }
                                    biometricViewModel.resetFidoAuth()
                                }
                                // The FIDO state is reset after the stopped status has been
                                // handled, in both the success and error branches.
                                biometricViewModel.resetFidoAuth()
                            }
                            // Web error screen with a retry action
                            if (showWebError) {
                                // A null webErrorType draws nothing here, even while showWebError
                                // is true.
                                webErrorType?.let { errorType ->
                                    LoginTryAgainErrorScreen(
                                        modifier = Modifier.focusRequester(loginContentFocus),
                                        errorType = errorType,
                                        onRetry = {
                                            loginViewModel.resetErrorFlags()
                                            refreshPage(
                                                webViewState,
                                                loginViewModel,
                                                nhsEnvironment,
                                                fidoAuthResponse ?: ""
                                            )
                                        }
                                    )
                                }
                            } else {
                                // The web view reports the redirect URL to parseRedirectUrl and
                                // takes the login view model as its error callback. Back
                                // navigation is disabled while either error flag is set.
                                NhsLoginWebView(
                                    modifier = Modifier
                                        .focusRequester(loginContentFocus)
                                        .safeDrawingPadding(),
                                    state = webViewState,
                                    redirectUrl = generateRedirectURL(nhsEnvironment),
                                    canNavigateBack = !showWebError && !showAuthError.value,
                                    environment = nhsEnvironment,
                                    onUrlParse = loginViewModel::parseRedirectUrl,
                                    onErrorCallback = loginViewModel
                                )
                            }
                        }
                    }
                }
            }
        }
    )

    // Keyed on navigateToPreHome, so this effect runs again when the flag changes and acts only
    // when it becomes true.
    LaunchedEffect(navigateToPreHome) {
        if (navigateToPreHome){
            NHSLoggerProvider
                .getNHSLogger()?.logPerformance(context = context,
                    message = "NHS LOGIN SUCCESS REDIRECT")
            // The flag is reset first so that its return to false does not navigate again.
            loginViewModel.resetNavigateToPreHome()
            val codeVerifier = loginViewModel.codeVerifier
            val authCode = loginViewModel.authCode
            val integrationReferrer = loginViewModel.integrationReferrer
            // The auth code travels to pre-home with the same code verifier that built the login
            // URL, and with the integration referrer. popUpTo LOGIN inclusive then drops the login
            // screen from the back stack.
            val route = NavigationDestination.toPreHomeString(
                authCode = authCode,
                codeVerifier = codeVerifier,
                integrationReferrer = integrationReferrer
            )
            navController.navigate(route) {
                popUpTo(NavigationDestination.LOGIN.toString()) {
                    inclusive = true
                }
            }
        }
    }

    LaunchedEffect(requireToInvalidateBiometricLogin) {
        // The explicit == true comparison treats a null value, if the flow can hold one, as false.
        if (requireToInvalidateBiometricLogin == true) {
            biometricViewModel.invalidateFidoRegistration()
        }
    }

    // This check runs during composition. The flag is cleared first so each request navigates
    // once, and the shown error and the FIDO response are reset before the app goes to the
    // session-expiry logout route.
    if (goBackToLogin.value) {
        goBackToLogin.value = false
        loginViewModel.resetShowError()
        biometricViewModel.resetFidoAuthResponse()
        navController.navigate(NavigationDestination.toLogoutSessionExpiry(false)) {
            popUpTo(NavigationDestination.logoutScreen()) {
                inclusive = true
            }
        }
    }
}

/**
 * Called from the web error retry after the error flags are reset.
 */
@Suppress("LongParameterList")
fun refreshPage(
    webViewState: WebViewState,
    loginViewModel: LoginViewModel,
    nhsEnvironment: NhsEnvironment,
    fidoAuthResponse: String
) {
    // The new verifier is stored on the view model, so the later pre-home navigation sends the
    // verifier that matches the reloaded URL.
    loginViewModel.codeVerifier = getCodeVerifier(nhsEnvironment)
    // Assigning new content to the web view state makes the web view load the freshly built login
    // URL.
    webViewState.content = WebContent.Url(
        generateLoginURL(
            nhsEnvironment, loginViewModel.codeVerifier, fidoAuthResponse)
    )
}

/**
 * The preview renders only the app theme with no content, and it is left out of the coverage
 * report.
 */
@ExcludeFromJacocoGeneratedReport
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview
fun LoginPreview() {
    NhsAppTheme {
    }
}
