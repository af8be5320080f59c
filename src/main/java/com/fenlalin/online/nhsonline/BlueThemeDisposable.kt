/*
 * Effect result for the blue theme's bar setup; disposing it does nothing.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.runtime.DisposableEffectResult

class BlueThemeDisposable(
) : DisposableEffectResult {
    override fun dispose() {}
}
