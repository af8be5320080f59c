package com.fenlalin.online.nhsonline.ui.navigation

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.fenlalin.online.nhsonline.ui.theme.navBarFocusColor

/**
 * FocusRippleTheme - Ripple Theme for Focus Rings
 *
 * A custom RippleTheme that shows only a focus
 * indicator; dragged, hovered and pressed states draw nothing.
 */
private object FocusRippleTheme : RippleTheme {
    /**
     * Every state uses this color, but only focus has a nonzero alpha.
     */
    @Composable
    override fun defaultColor(): Color = navBarFocusColor

    /**
     * Focus draws this color at 12% opacity; raising any zero alpha would make that state visible
     * too.
     */
    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(
        draggedAlpha = 0.0f,
        focusedAlpha = 0.12f,
        hoveredAlpha = 0.0f,
        pressedAlpha = 0.0f,
    )
}
