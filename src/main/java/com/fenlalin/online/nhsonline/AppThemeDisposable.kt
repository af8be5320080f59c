package com.fenlalin.online.nhsonline

import androidx.compose.runtime.DisposableEffectResult

/**
 * Effect result for the app theme; disposing it does nothing.
 */
class AppThemeDisposable(
) : DisposableEffectResult {
    /**
     * Bar colours set by NhsAppTheme stay until another theme sets them.
     */
    override fun dispose() {}
}
