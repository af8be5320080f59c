/*
 * Builds the app's root Compose navigation graph. RootNavHost chooses a start destination and
 * registers five destinations, each of whose content composables wraps a screen in a theme and
 * passes down the shared view models. The session-expiry and page destinations read a string
 * argument from their back-stack entry and normalise it before rendering. Screen callbacks end in
 * the private navigate helpers, which go to the login route and use popUpTo so that pressing back
 * does not return to the screen just left.
 */
package com.fenlalin.online.nhsonline

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import kotlinx.coroutines.CoroutineDispatcher

@Composable
fun RootNavHost(
    navController: NavHostController,
    platformActionHandler: AppNavigator,
    deeplinkViewModel: DeeplinkViewModel,
    biometricViewModel: BiometricRegistrationViewModel,
    pushNotificationViewModel: NotificationPermissionManager,
    debugEnvViewModel: DebugViewModel,
    sessionViewModel: SessionViewModel,
    ioDispatcher: CoroutineDispatcher,
) {
    // Collected as Compose state, so a change in the debug environment's loaded flag recomposes
    // this function and recomputes startRoute.
    val debugEnvState by debugEnvViewModel.uiStateFlow.collectAsState()
    // The debug screen is the start only when the debug feature flag is on and the environment is
    // not yet loaded; with the flag off, or once loaded, the login route is used.
    val startRoute = if (FeatureFlags.debugEnabled && !debugEnvState.isLoaded) {
        NavRoutes.debugRoute()
    } else {
        NavRoutes.loginRoute()
    }

    NavHost(
        navController = navController,
        startDestination = startRoute
    ) {
        buildNavGraph(
            debugEnvViewModel,
            navController,
            biometricViewModel,
            sessionViewModel,
            platformActionHandler,
            deeplinkViewModel,
            pushNotificationViewModel,
            ioDispatcher
        )
    }
}

private fun NavGraphBuilder.buildNavGraph(
    debugEnvViewModel: DebugViewModel,
    navController: NavHostController,
    biometricViewModel: BiometricRegistrationViewModel,
    sessionViewModel: SessionViewModel,
    platformActionHandler: AppNavigator,
    deeplinkViewModel: DeeplinkViewModel,
    pushNotificationViewModel: NotificationPermissionManager,
    ioDispatcher: CoroutineDispatcher
) {
    val routes = NavRoutes

    composable(routes.debugRoute()) { // No arguments passed
        DebugScreenContent(debugEnvViewModel, navController)
    }

    composable(routes.loginRoute()) {
        StartRouteContent(
            navController = navController,
            biometricViewModel = biometricViewModel,
            sessionViewModel = sessionViewModel,
            platformActionHandler = platformActionHandler
        )
    }

    // If the expiry argument is absent, the code falls back to "false" below, so a missing value
    // behaves like an explicit false.
    composable(
        route = routes.sessionExpiryRoute(),
        arguments =
            listOf(
                navArgument(SessionArgKey.SESSION_EXPIRY.toString()) {
                    type = NavType.StringType
                }
            )
    ) { backStackEntry ->
        val sessionExpiry: String =
            backStackEntry.arguments
                ?.getString(SessionArgKey.SESSION_EXPIRY.toString()) ?: "false"
        // Keyed on Unit, so the two resets run once each time this destination enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            biometricViewModel.resetOperation()
            biometricViewModel.resetToken()
        }
        SessionExpiryContent(sessionExpiry, navController)
    }

    // Unlike the other destinations, this route is the enum's string form rather than a NavRoutes
    // builder function.
    composable(NavRoutes.LOGIN.toString()) {
        LoginRouteContent(
            biometricViewModel = biometricViewModel,
            navController = navController,
            sessionViewModel = sessionViewModel
        )
    }

    composable(
        route = routes.pageRoute(),
        arguments = listOf(
            navArgument(PageArgKey.PAGE_NAME.toString()) { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val rawPageName = backStackEntry.arguments?.getString(PageArgKey.PAGE_NAME.toString())
            .orEmpty()
        // Braces are stripped only when both are present, for example "{home}" becomes "home"
        // while "{home" stays unchanged. A missing argument has already become "" via orEmpty.
        val pageName = rawPageName.removeSurrounding("{", "}")

        PageRouteContent(
            navController = navController,
            pageName = pageName,
            deeplinkViewModel = deeplinkViewModel,
            sessionViewModel = sessionViewModel,
            biometricViewModel = biometricViewModel,
            pushNotificationViewModel = pushNotificationViewModel,
            ioDispatcher = ioDispatcher
        )
    }
}

@Composable
private fun DebugScreenContent(
    debugEnvViewModel: DebugViewModel,
    navController: NavHostController
) {
    DebugEnvironmentRoute(viewModel = debugEnvViewModel) {
        navigateToDebug(navController)
    }
}

/**
 * Goes to the login route and pops entries up to and including the one registered as "debug", so
 * back does not reopen the debug screen. launchSingleTop stops a second login entry being stacked
 * if login is already on top.
 */
private fun navigateToDebug(navController: NavHostController) {
    navController.navigate(NavRoutes.loginRoute()) {
        popUpTo("debug") {
            inclusive = true
        }
        launchSingleTop = true
    }
}

@Composable
private fun StartRouteContent(
    navController: NavHostController,
    biometricViewModel: BiometricRegistrationViewModel,
    sessionViewModel: SessionViewModel,
    platformActionHandler: AppNavigator,
) {
    // The four lambdas forward to AppNavigator, so PreLoginRoute receives only functions and not
    // the navigator itself.
    NhsBlueTheme {
        PreLoginRoute(
            navController,
            biometricViewModel,
            sessionViewModel,
            { reason -> platformActionHandler.showBiometricPrompt(reason) },
            { platformActionHandler.onAppUpdateRequired() },
            { url -> platformActionHandler.launchCustomTab(url) },
            { platformActionHandler.finishApp() }
        )
    }
}

@Composable
private fun SessionExpiryContent(
    sessionExpiry: String,
    navController: NavHostController
) {
    NhsBlueTheme {
        // String.toBoolean is true only for "true" in any letter case, so "TRUE" gives true and
        // "yes" or "" gives false.
        ToggleContent(
            sessionExpiry = sessionExpiry.toBoolean(),
            navigateToHome = {
                navigateToLoginRoute(navController)
            }
        )
    }
}

/**
 * Pops the session-expiry entry inclusively, so after moving to login, back cannot return to the
 * expiry screen.
 */
private fun navigateToLoginRoute(navController: NavHostController) {
    navController.navigate(NavRoutes.loginRoute()) {
        popUpTo(NavRoutes.sessionExpiryRoute()) {
            inclusive = true
        }
        launchSingleTop = true
    }
}

@Composable
private fun LoginRouteContent(
    biometricViewModel: BiometricRegistrationViewModel,
    navController: NavHostController,
    sessionViewModel: SessionViewModel
) {
    NhsWhiteTheme {
        LoginScreen(
            biometricViewModel = biometricViewModel,
            navigateToHome = {
                navigateToHomeRoute(navController)
            },
            onAuthRedirect = { redirectUri ->
                handleAuthRedirect(
                    sessionViewModel = sessionViewModel,
                    navController = navController,
                    redirectUri = redirectUri
                )
            }
        )
    }
}

/**
 * Pops the existing login-route entry inclusively before navigating to the same route, so the
 * stack ends with one fresh login entry instead of two.
 */
private fun navigateToHomeRoute(navController: NavHostController) {
    navController.navigate(NavRoutes.loginRoute()) {
        popUpTo(NavRoutes.loginRoute()) { inclusive = true }
    }
}

/**
 * The redirect URI reaches the session view model before the current entry is popped, so it is
 * handed over before this login destination leaves the back stack.
 */
private fun handleAuthRedirect(
    sessionViewModel: SessionViewModel,
    navController: NavHostController,
    redirectUri: Uri
) {
    sessionViewModel.handleRedirect(redirectUri = redirectUri)
    navController.popBackStack()
}

@Composable
private fun PageRouteContent(
    navController: NavHostController,
    pageName: String,
    deeplinkViewModel: DeeplinkViewModel,
    sessionViewModel: SessionViewModel,
    biometricViewModel: BiometricRegistrationViewModel,
    pushNotificationViewModel: NotificationPermissionManager,
    ioDispatcher: CoroutineDispatcher
) {
    NhsAppTheme {
        HomeScreenContent(
            navController = navController,
            pageName = pageName,
            deeplinkViewModel = deeplinkViewModel,
            sessionViewModel = sessionViewModel,
            biometricViewModel = biometricViewModel,
            pushNotificationViewModel = pushNotificationViewModel,
            ioDispatcher = ioDispatcher
        )
    }
}
