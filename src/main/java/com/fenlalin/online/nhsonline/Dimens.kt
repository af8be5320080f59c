package com.fenlalin.online.nhsonline

import androidx.compose.ui.unit.dp

/**
 * Spacing of the welcome carousel pages. The bottom paddings keep the content clear of the 80dp
 * carousel footer drawn over the pages.
 */
object NhsDimens {
    val textSpacing = 8.dp
    val contentSpacing = 24.dp
    val blockSpacing = 32.dp

    val logoWidth = 69.dp
    val logoHeight = 28.dp
    val logoTop = 16.dp

    val topPaddingPortrait = 16.dp
    val topPaddingLandscape = 8.dp
    val sidePaddingPortrait = 24.dp
    val sidePaddingLandscape = 48.dp

    val contentHorizontalPadding = 24.dp
    val contentBottomPadding = 96.dp
    val portraitContentTopPadding = 64.dp
    val welcomeTopPaddingPortrait = 120.dp
    val welcomeTopPaddingLandscape = 72.dp

    val landscapeStartPadding = 24.dp
    val landscapeTopPadding = 8.dp
    val landscapeEndPadding = 24.dp
    val landscapeBottomPadding = 88.dp
    val landscapeTextHorizontalPadding = 16.dp
    val landscapeImageTopPadding = 16.dp
}
