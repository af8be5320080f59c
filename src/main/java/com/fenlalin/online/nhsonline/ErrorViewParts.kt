package com.fenlalin.online.nhsonline

import android.content.Context
import android.provider.Settings
import android.text.Spanned
import android.text.style.URLSpan
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/**
 * "For urgent medical help, use 111 online or call 111": the two texts with a link after each. A
 * tap on a link opens it through openUrl.
 */
@Composable
fun UrgentHelpSection(
    @StringRes helpStrUrl1: Int,
    @StringRes helpStrUrl2: Int,
    @StringRes helpStrText: Int,
    @StringRes helpStrTextSecond: Int,
    context: Context
) {
    val text = buildAnnotatedString {
        append(stringResource(helpStrText))
        append(" ")
        append(annotatedStringResource(helpStrUrl1))
        append(" ")
        append(stringResource(helpStrTextSecond))
        append(" ")
        append(annotatedStringResource(helpStrUrl2))
    }
    ClickableText(
        text = text,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 40.dp),
        style = MaterialTheme.typography.bodyLarge.copy(color = ErrorTextColor),
        onClick = { offset -> openLinkAt(text, context, offset) }
    )
}

/**
 * The string resource with each of its <a href> parts made a LinkAnnotation.Url in linkColor,
 * which opens through openUrl.
 */
@Composable
fun getErrorSplittedText(@StringRes id: Int): AnnotatedString {
    val context = LocalContext.current
    val text = resources().getText(id)
    if (text !is Spanned) return AnnotatedString(text.toString())
    return buildAnnotatedString {
        append(text.toString())
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            addLink(
                LinkAnnotation.Url(
                    span.url,
                    TextLinkStyles(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline))
                ) { openUrl(span.url, context) },
                text.getSpanStart(span),
                text.getSpanEnd(span)
            )
        }
    }
}

/**
 * Whether the user has turned on high-contrast text in the accessibility settings.
 */
fun Context.isEnforcingHighContrastText(): Boolean =
    Settings.Secure.getInt(contentResolver, "high_text_contrast_enabled", 0) == 1
