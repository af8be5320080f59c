/*
 * Runs the pre-login flow on screen by reading state from the session and biometric view models
 * and turning it into effects, navigation and UI. Pre-login starts once when the route enters
 * composition, and every lifecycle resume is passed on to the session view model. Biometric
 * operation results are sorted into errors or results and sent to the session view model, which
 * then updates its state and emits one-shot events. Those events become navigation or host
 * callbacks, and the current state picks exactly one screen to draw.
 */
package com.fenlalin.online.nhsonline

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import com.fenlalin.online.nhsonline.data.network.NetworkOperation
import com.fenlalin.online.nhsonline.data.network.OperationState

@Composable
fun PreLoginRoute(
    navController: NavHostController,
    biometricViewModel: BiometricRegistrationViewModel,
    sessionViewModel: SessionViewModel,
    onShowBiometricPrompt: (BiometricReason) -> Unit,
    onAppUpdateRequired: () -> Unit,
    onLaunchCustomTab: (String) -> Unit,
    onFinishApp: () -> Unit
) {
    // These values only update while the lifecycle is at least STARTED, so they stay as they were
    // while the screen is in the background.
    val biometricInProgress by biometricViewModel.inProgressFlow.collectAsStateWithLifecycle()
    val operation by biometricViewModel.operationFlow.collectAsStateWithLifecycle()
    val startupToken by biometricViewModel.tokenFlow.collectAsStateWithLifecycle()

    val state by sessionViewModel.preLoginState.collectAsStateWithLifecycle()

    val lifecycleOwner = LocalLifecycleOwner.current

    // A Unit key starts pre-login once each time this route enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { sessionViewModel.startPreLogin() }
    // Keying on the owner removes the old observer and registers a new one if the lifecycle owner
    // changes.
    DisposableEffect(lifecycleOwner) {
        observeLifecycleEffect(lifecycleOwner, sessionViewModel)
    }

    // The effect restarts whenever the operation, the token or the in-progress flag changes, so
    // every biometric update gets checked again.
    BiometricResultEffect(
        biometricViewModel,
        sessionViewModel,
        operation,
        startupToken,
        biometricInProgress
    )

    PreLoginEventEffect(
        preLoginStartupViewModel = sessionViewModel,
        onNavigateToLogin = { navigateToLogin(biometricViewModel, navController) },
        onNavigateToDefault = { navController.navigateToDefaultRoute() },
        onLaunchCustomTab = onLaunchCustomTab,
        onShowBiometricPrompt = onShowBiometricPrompt,
        onFinishApp = onFinishApp
    )

    // Back handling is disabled while a prompt is shown
    BackHandler(enabled = state !is PreLoginState.PromptState) {
        sessionViewModel.onBackPressed()
    }

    PreLoginContent(
        state = state,
        onPerformNextAction = sessionViewModel::performNextAction,
        onResetToLanding = sessionViewModel::resetToLanding,
        onAppUpdateRequired = onAppUpdateRequired,
        onCarouselCompleted = sessionViewModel::onCarouselCompleted,
        onFinishApp = onFinishApp,
        version = BuildConfig.VERSION_NAME
    )
}

/**
 * When added, a lifecycle observer is brought up to the owner's current state, so ON_RESUME also
 * fires right away if the owner is already resumed. Removing the observer on dispose stops a
 * composition that has left from getting more callbacks.
 */
private fun DisposableEffectScope.observeLifecycleEffect(
    owner: LifecycleOwner,
    preLoginStartupViewModel: SessionViewModel
): DisposableEffectResult {
    val observer =
        LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                preLoginStartupViewModel.onLifecycleResumed()
            }
        }

    owner.lifecycle.addObserver(observer)
    return onDispose {
        owner.lifecycle.removeObserver(observer)
    }
}

/**
 * The route gets an empty argument, and the root is popped inclusively, so Back cannot return to
 * pre-login.
 */
private fun NavHostController.navigateToDefaultRoute() {
    navigate(NavRoutes.defaultRoute("")) {
        popUpTo(NavRoutes.rootRoute()) { inclusive = true }
    }
}

@Composable
private fun BiometricResultEffect(
    biometricViewModel: BiometricRegistrationViewModel,
    sessionViewModel: SessionViewModel,
    operation: NetworkOperation,
    token: String?,
    inProgress: Boolean
) {
    LaunchedEffect(operation, inProgress, token) {
        // Updates are ignored until the operation reaches STOPPED.
        if (operation.status == OperationState.STOPPED) {
            val error = operation.error

            // This counts as an error if the error text is not blank, or if nothing is in progress
            // and no token exists. For example, a null error with inProgress false and token ""
            // takes the error branch, while inProgress true with a null token goes to
            // onBiometricResult.
            if (error.isNullOrBlank().not() || (inProgress.not() && token.isNullOrBlank())) {
                sessionViewModel.onBiometricError(operation)
                // After the error is reported, the operation and token are both reset, which
                // changes this effect's keys and runs it again with those values.
                biometricViewModel.resetOperation()
                biometricViewModel.resetToken()
            } else {
                sessionViewModel.onBiometricResult(operation, token, inProgress)
            }
        }
    }
}

@Composable
private fun PreLoginContent(
    state: PreLoginState,
    onPerformNextAction: () -> Unit,
    onResetToLanding: () -> Unit,
    onAppUpdateRequired: () -> Unit,
    onCarouselCompleted: () -> Unit,
    onFinishApp: () -> Unit,
    version: String
) = when (state) {
    PreLoginState.ProgressState -> PreLoginProgress()
    PreLoginState.ContentState -> ContentScreen(onAppUpdateRequired, onFinishApp)
    PreLoginState.CarouselState -> carouselScreen(onResetToLanding)
    is PreLoginState.PromptState ->
        PromptContent(
            state,
            version,
            onPerformNextAction
        )
    is PreLoginState.RedirectState -> carouselScreen(onCarouselCompleted)
    is PreLoginState.DialogState -> NhsWhiteTheme {
        // The dialog can be dismissed, and both ways of dismissing it return to landing.
        dialogStateContent(state, onResetToLanding)
    }
    is PreLoginState.ErrorState -> PreLoginErrorScreen(state.errorCode, state.errorReference, onResetToLanding)
}

@Composable
private fun dialogStateContent(
    state: PreLoginState.DialogState,
    onDismiss: () -> Unit
) {
    InfoDialog(
        message = state.message,
        dismissable = true,
        onDismissRequest = onDismiss,
        onDismiss = onDismiss
    )
}

@Composable
private fun PreLoginErrorScreen(code: Int, message: String, onRetry: (() -> Unit)? = null) {
    NhsWhiteTheme {
        Scaffold(
            modifier = Modifier.background(NhsBackgroundColor).insetsPadding(),
            topBar = {
                NhsCloseHeader(onClose = { onRetry?.invoke() })
            }
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) { CreateSessionErrorScreens(code, message, { onRetry?.invoke() }) }
        }
    }
}

@Composable
private fun PreLoginProgress() {
    NhsWhiteTheme {
        PreLoginProgressIndicator()
    }
}

@Composable
private fun PreLoginEventEffect(
    preLoginStartupViewModel: SessionViewModel,
    onNavigateToLogin: () -> Unit,
    onNavigateToDefault: () -> Unit,
    onLaunchCustomTab: (String) -> Unit,
    onShowBiometricPrompt: (BiometricReason) -> Unit,
    onFinishApp: () -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    LaunchedEffect(Unit) {
        // Collection is cancelled when the lifecycle drops below STARTED and starts again when it
        // returns, so callbacks never run while the screen is stopped.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            preLoginStartupViewModel.events.collect { event: PreLoginEvent ->
                when (event) {
                    is PreLoginEvent.LaunchCustomTab -> onLaunchCustomTab(event.url)
                    is PreLoginEvent.ShowBiometricPrompt -> onShowBiometricPrompt(BiometricReason.AUTHENTICATION)
                    is PreLoginEvent.NavigateToLogin -> onNavigateToLogin()
                    is PreLoginEvent.NavigateToDefault -> onNavigateToDefault()
                    is PreLoginEvent.FinishApp -> onFinishApp()
                }
            }
        }
    }
}

private fun navigateToLogin(
    biometricViewModel: BiometricRegistrationViewModel,
    navController: NavHostController
) {
    // The biometric-triggered flag is cleared before leaving for login.
    biometricViewModel.setBiometricTriggered(false)
    navController.navigate(NavRoutes.LOGIN.toString()) {
        // The root stays on the back stack while everything above it is popped, and
        // launchSingleTop keeps a second copy of the login destination from being stacked.
        popUpTo(NavRoutes.rootRoute()) { inclusive = false }
        launchSingleTop = true
    }
}
