/*
 * Effect result for the white theme's bar setup; disposing it does nothing.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.runtime.DisposableEffectResult

class WhiteThemeDisposable(
) : DisposableEffectResult {
    override fun dispose() {}
}
