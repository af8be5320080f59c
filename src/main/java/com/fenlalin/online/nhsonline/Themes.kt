/*
 * Three Compose theme wrappers that share one Material color scheme and typography and differ only
 * in how they paint the system bars: all blue, all white, or a white status bar over a blue
 * navigation bar. Each sets the host Activity window's bar colors and icon contrast inside a
 * DisposableEffect, then wraps its content in MaterialTheme.
 */
package com.fenlalin.online.nhsonline

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun NhsBlueTheme(content: @Composable () -> Unit) {
    val view = LocalView.current
    val currentConfig = LocalConfiguration.current
    // Skipped in editor previews, where there is no real Activity window to change.
    if (!view.isInEditMode) {
        // Keyed on the view and configuration, so the bars are set again when either changes. The
        // returned result does nothing on dispose, so the colors remain after this theme leaves
        // composition until another theme sets them.
        DisposableEffect(view, currentConfig) {
            val window = (view.context as Activity).window
            window.statusBarColor = ThemeBlue.toArgb()
            window.navigationBarColor = ThemeBlue.toArgb()
            // False gives light icons, readable on the blue bars.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = false
            BlueThemeDisposable()
        }
    }
    MaterialTheme(
        colorScheme = appColorScheme,
        typography = AppTypography,
        content = content
    )
}

@Composable
fun NhsWhiteTheme(content: @Composable () -> Unit) {
    val view = LocalView.current
    val currentConfig = LocalConfiguration.current
    if (!view.isInEditMode) {
        DisposableEffect(view, currentConfig) {
            val window = (view.context as Activity).window
            window.statusBarColor = ThemeWhite.toArgb()
            window.navigationBarColor = ThemeWhite.toArgb()
            // True gives dark icons, readable on the white bars.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = true
            WhiteThemeDisposable()
        }
    }
    MaterialTheme(
        colorScheme = appColorScheme,
        typography = AppTypography,
        content = content
    )
}

@Composable
fun NhsAppTheme(content: @Composable () -> Unit) {
    val view = LocalView.current
    val currentConfig = LocalConfiguration.current
    if (!view.isInEditMode) {
        DisposableEffect(view, currentConfig) {
            val window = (view.context as Activity).window
            window.statusBarColor = ThemeWhite.toArgb()
            window.navigationBarColor = ThemeBlue.toArgb()
            // Dark status bar icons for the white status bar, light navigation icons for the blue
            // navigation bar.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = false
            AppThemeDisposable()
        }
    }
    MaterialTheme(
        colorScheme = appColorScheme,
        typography = AppTypography,
        content = content
    )
}
/**
 * Dark scheme with only primary, secondary and tertiary replaced; every other color role keeps the
 * Material dark default.
 */
val appColorScheme = darkColorScheme(
    primary = SchemePrimary,
    secondary = SchemeSecondary,
    tertiary = SchemeTertiary,
)
