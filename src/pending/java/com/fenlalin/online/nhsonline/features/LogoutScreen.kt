/*
 * Renders a full-screen blue view that clears session cookies on entry and offers a way back to
 * login. It collects three state flows from BiometricViewModel and reacts to them during
 * composition. Once FIDO authentication has stopped, an error sends the user to the error screen
 * and a successful biometric login sends them to the login destination, and each case is followed
 * by a reset call on the view model. A help button opens the environment's login-help page in a
 * Custom Tab, and a banner appears when sessionExpiry is true. A one-time effect then asks the
 * view model to evaluate the biometric popup and logs that the view rendered.
 */
package com.fenlalin.online.nhsonline.features

import android.app.Activity
import android.content.res.Configuration
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.fenlalin.online.nhsonline.MainActivity
import com.fenlalin.online.nhsonline.R
import com.fenlalin.online.nhsonline.annotation.ExcludeFromJacocoGeneratedReport
import com.fenlalin.online.nhsonline.biometric.enums.BiometricAuthReason
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.OperationStatus
import com.fenlalin.online.nhsonline.data.utils.CookieHandler
import com.fenlalin.online.nhsonline.data.utils.NHSLoggerProvider
import com.fenlalin.online.nhsonline.features.vm.BiometricViewModel
import com.fenlalin.online.nhsonline.navigation.NavigationDestination
import com.fenlalin.online.nhsonline.ui.HelpButton
import com.fenlalin.online.nhsonline.ui.NhsButton
import com.fenlalin.online.nhsonline.ui.NhsLogoImage
import com.fenlalin.online.nhsonline.ui.NhsSessionExpiredBanner
import com.fenlalin.online.nhsonline.ui.theme.NhsAppTheme
import com.fenlalin.online.nhsonline.ui.theme.nhsUkBlue
import com.fenlalin.online.nhsonline.ui.theme.whiteButtonShadow

/**
 * Callers may supply their own BiometricViewModel; otherwise one is obtained from the view model
 * store through the companion factory. sessionExpiry only controls whether the expiry banner is
 * shown.
 */
@Composable
fun LogoutScreen(
    navController: NavController,
    nhsEnvironment: NhsEnvironment,
    versionName: String = "5.1.0",
    sessionExpiry: Boolean,
    biometricViewModel: BiometricViewModel = viewModel(factory = BiometricViewModel.Companion.factory),
) {
    val context = LocalContext.current
    // The cast requires the composable to be hosted in an Activity; any other context type throws
    // ClassCastException here.
    val window = (context as Activity).window
    // In portrait the logo is pushed down by 37% of the screen height, so an 800dp-tall screen
    // gives 296dp; landscape uses a fixed 112dp instead.
    val topPadding = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 112.dp
    else (LocalConfiguration.current.screenHeightDp * 0.37).toFloat().dp
    // These paddings are plain dp counts that are converted with .dp where used, and each is
    // smaller in landscape than in portrait.
    val footerTopPadding = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 8 else 24
    val sessionBannerPadding = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 60 else 80
    val versionTextBottomPadding =
        if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 8 else 35

    // collectAsState makes every new value on these flows recompose the screen, which is what
    // re-runs the navigation and prompt checks below.
    val showBiometricPrompt by biometricViewModel.showBiometricPromptForAuth.collectAsState()
    val loginUserWithBiometricResult by biometricViewModel.loginUserWithBiometricResult.collectAsState()
    val fidoAuthStatus by biometricViewModel.fidoAuthStatus.collectAsState()


    // Clears the session cookies once when the screen is first composed
    LaunchedEffect(Unit) {
        CookieHandler.clearSessionCookies()
    }

    val nhsUkLoginHelpUrl = nhsEnvironment.externalServices.nhsUkLoginHelpUrl

    Box(
        modifier = Modifier.fillMaxSize().background(color = nhsUkBlue),
        contentAlignment = Alignment.TopStart
    ) {
        // Only a STOPPED status is acted on. The error branch is tested first, so if an error and
        // a login result are both present, the error screen wins.
        if (fidoAuthStatus.status == OperationStatus.STOPPED) {
            when {
                fidoAuthStatus.error?.isNotBlank() == true -> {
                    fidoAuthStatus.error?.let {
                        navController.navigate(NavigationDestination.toErrorScreen(it, true))
                    }
                    // Resetting after navigating clears the state that caused it; without this,
                    // every later recomposition would navigate to the error screen again.
                    biometricViewModel.resetFidoAuth()
                }

                loginUserWithBiometricResult -> {
                    navController.navigate(NavigationDestination.LOGIN.toString())
                    // Putting the flag back to false stops the next recomposition from navigating
                    // to login a second time.
                    biometricViewModel.setLoginUserWithBiometricResult(false)
                }
            }
        }

        HelpButton(
            onClick = {
                try {
                    CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(nhsUkLoginHelpUrl))
                } catch (ex: Exception) {
                    // Any exception from building or launching the Custom Tab is logged under this
                    // screen's tag instead of propagating out of the click handler.
                    NHSLoggerProvider.getNHSLogger()?.log("$ex", "Logout Screen")
                }
            },
            modifier = Modifier
                .safeDrawingPadding()
                .padding(top = footerTopPadding.dp)
                .align(Alignment.TopEnd)
        )

        // The banner sits below the safe-drawing insets, offset by 80dp in portrait or 60dp in
        // landscape, so it clears the help button above it.
        if (sessionExpiry) {
            Column(
                modifier = Modifier
                    .safeDrawingPadding()
                    .padding(top = sessionBannerPadding.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                NhsSessionExpiredBanner()
            }
        }

        // This runs during composition whenever the flag is true and casts the context to
        // MainActivity, so the screen must be hosted by that activity.
        if (showBiometricPrompt) {
            (LocalContext.current as MainActivity).showBiometricPrompt(
                BiometricAuthReason.AUTHENTICATION,
                "", false
            )
        }

        NhsLogoImage(
            modifier = Modifier
                .width(119.dp)
                .align(Alignment.TopCenter)
                .padding(top = topPadding)
        )

        // The text, continue button and version label stack from the top of this column, and the
        // column itself is pinned to the bottom centre inside the safe-drawing insets.
        Column(
            modifier = Modifier
                .safeDrawingPadding()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.access_your_nhs_services),
                modifier = Modifier.padding(bottom = 16.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            // Continue always navigates to the login destination, whatever the biometric state is.
            NhsButton(
                onClick = { navController.navigate(NavigationDestination.LOGIN.toString()) },
                modifier = Modifier,
                buttonText = R.string.continue_button_text,
                shadowBackground = whiteButtonShadow,
                hasSuffixIcon = true
            )
            // The version label formats versionName into the string resource, with extra bottom
            // padding in portrait.
            Text(
                text = stringResource(id = R.string.version_label, versionName),
                modifier = Modifier.padding(
                    top = 24.dp,
                    bottom = versionTextBottomPadding.dp
                ),
                color = Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Checks the biometric popup status and logs the render once the screen is composed
        LaunchedEffect(Unit) {
            // Because the key is Unit, this evaluation and the render log happen once on first
            // composition and are not repeated on recomposition.
            biometricViewModel.evaluateBiometricPopupStatus()
            NHSLoggerProvider.getNHSLogger()?.logPerformance(context, "LogoutView RENDERED", true)
        }
    }
}

@ExcludeFromJacocoGeneratedReport
@Composable
fun LogoutPreview() {
    NhsAppTheme {
    }
}
