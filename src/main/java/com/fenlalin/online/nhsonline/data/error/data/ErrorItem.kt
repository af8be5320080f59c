package com.fenlalin.online.nhsonline.data.error.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.Modifier

/**
 * One block of an error screen. GlobalErrorView draws a list of them from top to bottom.
 */
sealed interface ErrorItem

data class ErrorIcon(
    @DrawableRes val icon: Int,
    @StringRes val iconContentDescription: Int? = null,
    val onClickIcon: () -> Unit = {},
) : ErrorItem

data class ErrorTitle(@StringRes val title: Int) : ErrorItem

/**
 * bodyCD is the text a screen reader announces instead of body, when set.
 */
data class ErrorBody(@StringRes val body: Int, @StringRes val bodyCD: Int? = null) : ErrorItem

/**
 * The service desk reference, already formatted.
 */
data class ErrorCode(val errorCode: String) : ErrorItem

/**
 * bulletPoint is the marker string; without it the points are numbered.
 */
data class ErrorBulletPoints(
    @StringRes val title: Int?,
    val list: List<Int>,
    @StringRes val bulletPoint: Int? = null,
) : ErrorItem

/**
 * A row of an ErrorList that opens url: in a Custom Tab, or in another app when isExternal.
 */
data class ErrorRow(@StringRes val title: Int, val url: String, val isExternal: Boolean)

data class ErrorList(@StringRes val title: Int, val listOfRows: List<ErrorRow>) : ErrorItem

data class ErrorPrimaryButton(@StringRes val buttonText: Int, val onClickButton: () -> Unit) : ErrorItem

data class ErrorSecondaryButton(@StringRes val buttonText: Int, val onClickButton: () -> Unit) : ErrorItem

/**
 * "helpStrText helpStrUrl1 helpStrTextSecond helpStrUrl2", the two urls being link strings.
 */
data class ErrorUrgentHelpSection(
    @StringRes val helpStrText: Int,
    @StringRes val helpStrTextSecond: Int,
    @StringRes val helpStrUrl1: Int,
    @StringRes val helpStrUrl2: Int,
) : ErrorItem

/**
 * A bullet point "startingPoint startingUrl" with an optional second line "endingPoint endingUrl",
 * under an optional title. contentDescription is what a screen reader announces for the point, and
 * the two url descriptions for its links.
 */
data class OdsErrorSection(
    @StringRes val startingPoint: Int,
    @StringRes val startingUrl: Int?,
    @StringRes val endingPoint: Int? = null,
    @StringRes val endingUrl: Int? = null,
    @StringRes val title: Int? = null,
    @StringRes val bulletPoint: Int,
    val contentDescription: String,
    val startingUrlDescription: String? = null,
    val endingUrlDescription: String? = null,
) : ErrorItem

data class UISpacer(val modifier: Modifier) : ErrorItem
