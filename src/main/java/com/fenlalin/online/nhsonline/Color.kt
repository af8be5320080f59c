package com.fenlalin.online.nhsonline

import androidx.compose.ui.graphics.Color

// The app's blue (res/values/colors.xml nhsukblue) and the colours built around it.
val BoldPrimaryBlue = Color(0xFF005EB8)
val ThemeBlue = BoldPrimaryBlue
val ThemeWhite = Color(0xFFFFFFFF)
private val DarkBlue = Color(0xFF003087)
private val LightBlue = Color(0xFF41B6E6)
private val TextBlack = Color(0xFF212B32)
private val MidGrey = Color(0xFF4C6272)
private val PaleGrey = Color(0xFFD8DDE0)
private val PageGrey = Color(0xFFF0F4F5)
private val ActionGreen = Color(0xFF007F3B)
private val DarkGreen = Color(0xFF00401E)
private val FocusYellow = Color(0xFFFFEB3B)

// Colour scheme shared by the themes in Themes.kt
val SchemePrimary = BoldPrimaryBlue
val SchemeSecondary = DarkBlue
val SchemeTertiary = LightBlue

// Page backgrounds
val NhsBackgroundColor = PageGrey
val ScreenBackground = ThemeWhite
val screenBackgroundColor = PageGrey

// Header and footer
val HeaderBackground = ThemeWhite
val LogoTint = BoldPrimaryBlue
val DividerColor = PaleGrey
val FocusedButtonBackground = FocusYellow
val FooterBackgroundColor = BoldPrimaryBlue
val FooterContentColor = ThemeWhite
val FooterDividerColor = PaleGrey
val FocusedArrowBackgroundColor = DarkBlue
val FocusRippleColor = ThemeWhite

// Buttons
val AccentColor = DarkBlue
val HelpBorderColor = PaleGrey
val FocusColor = FocusYellow
val FocusContentColor = TextBlack
val SecondaryContainerColor = BoldPrimaryBlue
val DisabledBorderColor = Color(0xFF768692)
val DisabledContainerColor = PaleGrey
val DisabledContentColor = MidGrey
val PrimaryButtonColor = ActionGreen
val PrimaryButtonAccent = DarkGreen
val SecondaryButtonColor = BoldPrimaryBlue
val SecondaryButtonAccent = DarkBlue
val ButtonTextColor = ThemeWhite

// Error screens
val ErrorBackground = PageGrey
val ErrorTextColor = TextBlack
val ErrorCodeColor = MidGrey
val errorListBackgroundColor = ThemeWhite
val errorListTitleColor = TextBlack
val focusedRowColor = FocusYellow
val linkColor = BoldPrimaryBlue
val LinkFocusColor = FocusYellow

/**
 * Colours of the welcome carousel: white text and logo on the blue page.
 */
object NhsColors {
    val primary = ThemeWhite
    val background = BoldPrimaryBlue
    val white = ThemeWhite
    val accent = LightBlue
}
