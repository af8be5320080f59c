package com.fenlalin.online.nhsonline

import androidx.compose.ui.graphics.Color

/**
 * Colours of NhsButton: its container and label, the strip shown below it as a shadow, and the
 * same three when disabled.
 */
data class NhsButtonColors(
    val containerColor: Color = PrimaryButtonColor,
    val contentColor: Color = ButtonTextColor,
    val shadowColor: Color = PrimaryButtonAccent,
    val disabledShadowColor: Color = DisabledBorderColor,
    val disabledContainerColor: Color = DisabledContainerColor,
    val disabledContentColor: Color = DisabledContentColor,
)
