/*
 * Runs the step between sign-in and the home page: it starts session creation once, then shows a
 * progress indicator, error screens or the pre-home web view based on the status and flags the
 * view models expose. Each StateFlow from the pre-home, biometric and push-notification view
 * models is collected as Compose state, so any change recomposes the screen and picks a new
 * branch. Navigation to logout or home also starts from those flags. The flag that triggers
 * navigation is cleared so that recomposition does not navigate again.
 */
package com.fenlalin.online.nhsonline.features

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.accompanist.web.rememberWebViewState
import com.fenlalin.online.nhsonline.MainActivity
import com.fenlalin.online.nhsonline.R
import com.fenlalin.online.nhsonline.biometric.enums.BiometricAuthReason
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.OperationStatus
import com.fenlalin.online.nhsonline.data.network.nhslogin.generateRedirectURL
import com.fenlalin.online.nhsonline.data.utils.NHSLoggerProvider
import com.fenlalin.online.nhsonline.features.error.createsession.CreateSessionErrorScreens
import com.fenlalin.online.nhsonline.features.error.weberror.PreHomeTryAgainErrorScreen
import com.fenlalin.online.nhsonline.features.vm.BiometricViewModel
import com.fenlalin.online.nhsonline.features.vm.PreHomeViewModel
import com.fenlalin.online.nhsonline.features.vm.PushNotificationViewModel
import com.fenlalin.online.nhsonline.navigation.NavigationDestination
import com.fenlalin.online.nhsonline.ui.NhsDialogAlert
import com.fenlalin.online.nhsonline.ui.NhsPreHomeWebView
import com.fenlalin.online.nhsonline.ui.NhsProgressIndicator
import com.fenlalin.online.nhsonline.ui.navigation.NhsCloseHeader
import com.fenlalin.online.nhsonline.ui.theme.topBarColor

@Composable
@Suppress("LongMethod")
fun PreHomeScreen(
    navController: NavController,
    nhsEnvironment: NhsEnvironment,
    authCode: String,
    codeVerifier: String,
    integrationReferrer: String,
    model: PreHomeViewModel = viewModel(factory = PreHomeViewModel.factory),
    initialUrl: String = model.preHomeAddressUrl,
    biometricViewModel: BiometricViewModel,
    pushNotificationViewModel: PushNotificationViewModel,
) {
    val context = LocalContext.current
    // The web view state is remembered with initialUrl as its key, so it keeps its page across
    // recompositions; initialUrl defaults to the view model's pre-home address.
    val preHomeWebViewState = rememberWebViewState(initialUrl)
    val createSessionStatus by model.createSessionStatus.collectAsState()
    val requiresShowError by model.requiresShowError.collectAsState()
    val showLoginWebView by model.showLoggedInWebview.collectAsState()
    val loadHomePageWebView by model.loadHomePageWebView.collectAsState()
    val requiresShowNotificationPrompt by pushNotificationViewModel
        .requiresShowNotificationPrompt
        .collectAsState()
    val permission = pushNotificationViewModel.notificationPermission
    val showBiometricPrompt by biometricViewModel.showBiometricPrompt.collectAsState()
    val authToken by biometricViewModel.authToken.collectAsState()

    val errorStatusCode by model.errorStatusCode.collectAsState()
    val showWebError by model.showWebError.collectAsState()
    val webErrorType by model.webErrorType.collectAsState()
    val serviceDeskReference by model.serviceDeskReference.collectAsState()
    val pageName by model.pageName.collectAsState()

    // Both focus requesters are remembered so the close header and the content box keep the same
    // instances and can pass focus between the close icon and the content.
    val (closeIconFocus, preHomeContentFocus) = remember { FocusRequester.createRefs() }
    val showSessionExpiring by model.sessionExpiring.collectAsState()

    val navigateToNextScreen by model.navigateToLogout.collectAsState()

    // The permission result is passed back with the same permission string that was requested, so
    // the view model can tell which request was answered.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            pushNotificationViewModel.onPermissionResult(
                isGranted,
                permission,
            )
        }
    // This effect is keyed on the holder returned by isCreateSessionCalled(). The flag is set to
    // false before createSession is called, so a later run of this effect finds it false and does
    // not create a second session.
    LaunchedEffect(model.isCreateSessionCalled()) {
        if (model.isCreateSessionCalled().value) {
            model.isCreateSessionCalled().value = false
            model.createSession(
                generateRedirectURL(nhsEnvironment = nhsEnvironment),
                authCode,
                codeVerifier = codeVerifier,
                integrationReferrer = integrationReferrer,
            )
        }
    }
    // Confirming the dialog logs out and dismissing it extends the session; either choice is left
    // to the view model.
    if (showSessionExpiring) {
        NhsDialogAlert(
            message = stringResource(R.string.session_expiry),
            confirmText = stringResource(R.string.logout),
            dismissText = stringResource(R.string.stay_loggedin),
            onConfirm = { model.performLogout() },
            onDismiss = { model.extendSession() },
        )
    }
    // This navigation runs during composition whenever the flag is true. resetNavigationToLogout
    // is called inside the navigation options builder so the flag clears and the next
    // recomposition does not navigate again. showSessionExpiring tells the logout destination
    // whether expiry caused it.
    if (navigateToNextScreen) {
        navController.navigate(NavigationDestination.toLogoutSessionExpiry(showSessionExpiring)) {
            popUpTo(route = NavigationDestination.logoutScreen()) { inclusive = true }
            model.resetNavigationToLogout()
        }
    }
    Scaffold(
        modifier =
            Modifier
                .background(topBarColor)
                .safeDrawingPadding(),
        topBar = {
            if (requiresShowError || showWebError) {
                // The close header appears only while an error screen is shown, either from
                // session creation or from the web content.
                NhsCloseHeader(
                    onClickCloseButton = {
                        navController.navigate(NavigationDestination.toLogoutSessionExpiry(false)) {
                            popUpTo(route = NavigationDestination.logoutScreen()) { inclusive = true }
                        }
                    },
                    closeIconFocusRequester = closeIconFocus,
                    contentFocusRequester = preHomeContentFocus,
                )
            } else {
                Modifier.fillMaxWidth()
            }
        },
    ) { paddingValues ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .safeDrawingPadding()
                    .padding(top = paddingValues.calculateTopPadding())
                    .focusRequester(preHomeContentFocus),
            contentAlignment = Alignment.Center,
        ) {
            // The request is launched during composition on every recomposition while the flag is
            // true. It is made only on Android 13 (API 33, TIRAMISU) or later, and on older
            // versions nothing is requested.
            if (requiresShowNotificationPrompt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                launcher.launch(permission)
            }
            if (showBiometricPrompt) {
                // The cast needs the hosting context to be MainActivity, or it throws
                // ClassCastException. The prompt is shown on each recomposition while
                // showBiometricPrompt is true.
                val context = LocalContext.current
                (context as MainActivity).showBiometricPrompt(
                    type = BiometricAuthReason.REGISTRATION,
                    authToken = authToken,
                    isForEmbeddedWebApp = false,
                )
            }
            // Only IN_PROGRESS shows the indicator. Any status other than IN_PROGRESS or STOPPED
            // shows nothing in this box.
            if (createSessionStatus.status == OperationStatus.IN_PROGRESS) {
                NhsProgressIndicator()
            }
            // The checks below are separate ifs, not else branches, so if several flags are true
            // at once their screens compose together in this Box.
            if (createSessionStatus.status == OperationStatus.STOPPED) {
                // Needs to check if there is an error other than when session creation is successful
                if (requiresShowError) {
                    // The HTTP error code and service desk reference from the view model pick and
                    // fill the error screen to show.
                    CreateSessionErrorScreens(errorStatusCode, navController, serviceDeskReference)
                }
                if (showWebError) {
                    // The retry action only clears the view model's error flags, and the next
                    // recomposition shows whatever the remaining flags select.
                    PreHomeTryAgainErrorScreen(webErrorType) {
                        model.resetErrorFlags()
                    }
                }
                if (showLoginWebView) {
                    NhsPreHomeWebView(
                        modifier = Modifier.safeDrawingPadding(),
                        state = preHomeWebViewState,
                        biometricViewModel = biometricViewModel,
                        preHomeViewModel = model,
                        pushNotificationViewModel = pushNotificationViewModel,
                        nhsEnvironment = nhsEnvironment,
                        navigateNetworkRequest = model,
                    ) { webviewProtocol ->
                        val nhsLogger = NHSLoggerProvider.NHSLogger
                        nhsLogger?.logPerformance(context, "PreHomeWebView SHOWN")
                        // The same protocol instance goes to all three view models, so each one
                        // can exchange messages with the loaded web page.
                        model.initializeWebViewProtocol(webviewProtocol)
                        biometricViewModel.initializeWebViewProtocol(webviewProtocol)
                        pushNotificationViewModel.initializeWebViewProtocol(webviewProtocol)
                    }
                }
                if (loadHomePageWebView) {
                    // Clearing the login web view flag during composition removes the web view on
                    // the next recomposition while navigation to home is in progress.
                    model.resetShowLoginWebView()

                    // The Unit key launches this navigation once for as long as this branch stays
                    // in composition. Popping up to the pre-home route built from the same
                    // authCode, codeVerifier and referrer, inclusive, removes this screen from the
                    // back stack, so Back from home does not return here.
                    LaunchedEffect(Unit) {
                        navController.navigate(NavigationDestination.tohomeScreen(pageName)) {
                            popUpTo(route = NavigationDestination.toPreHomeString(authCode, codeVerifier, integrationReferrer)) {
                                inclusive = true
                            }
                        }
                    }
                }
            }
        }
    }
}
