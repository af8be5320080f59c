/*
 * Turns Android string resources that carry spans into Compose AnnotatedStrings, opens links, and
 * draws an error screen from a list of error items. annotatedStringResource loads a resource's
 * text and hands it to annotatedStringFromText, which walks the spans in order. For each span it
 * calls one AnnotatedString.Builder extension matching the span type, which appends that span's
 * text under a matching SpanStyle; the unstyled gaps between spans are copied as they are. URL
 * spans become underlined, link-colored text carrying a UrlAnnotation, and the openInOverlay query
 * flag decides in openUrl whether a link opens in a custom tab or the default handler.
 * GlobalErrorView renders each ErrorItem top to bottom in a scrolling column and uses
 * annotatedStringResource for body text.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import com.fenlalin.online.nhsonline.data.error.data.ErrorBody
import com.fenlalin.online.nhsonline.data.error.data.ErrorBulletPoints
import com.fenlalin.online.nhsonline.data.error.data.ErrorCode
import com.fenlalin.online.nhsonline.data.error.data.ErrorItem
import com.fenlalin.online.nhsonline.data.error.data.ErrorIcon
import com.fenlalin.online.nhsonline.data.error.data.ErrorList
import com.fenlalin.online.nhsonline.data.error.data.ErrorPrimaryButton
import com.fenlalin.online.nhsonline.data.error.data.ErrorSecondaryButton
import com.fenlalin.online.nhsonline.data.error.data.ErrorTitle
import com.fenlalin.online.nhsonline.data.error.data.ErrorUrgentHelpSection
import com.fenlalin.online.nhsonline.data.error.data.OdsErrorSection
import com.fenlalin.online.nhsonline.data.error.data.UISpacer

// Links flagged with "openInOverlay" open in a custom tab, others in the default handler
fun openUrl(url: String, context: Context) {
    val uri = url.toUri()
    // The check is a plain substring test on the whole URI string, so the flag name anywhere in
    // it, not only as a query key, selects the custom tab path.
    if (uri.toString().contains("openInOverlay")) {
        removeQueryParameter(uri, "openInOverlay")?.let {
            CustomTabsIntent.Builder().build().launchUrl(context, it)
        }
    } else {
        // ACTION_VIEW lets the system choose the app; startActivity throws
        // ActivityNotFoundException when no installed app can handle the URI.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}

// Returns the uri without the given query parameter, or the original uri if rebuilding fails
@Suppress("KotlinConstantConditions")
fun removeQueryParameter(uri: Uri, key: String): Uri? =
    try {
        // Names are read before clearQuery, and the builder is separate from uri, so uri still
        // holds the full query for the getQueryParameter lookups below. For an opaque URI such as
        // mailto:, queryParameterNames throws UnsupportedOperationException, which the catch turns
        // into returning uri unchanged.
        val names = uri.queryParameterNames
        uri.buildUpon()
            .clearQuery()
            .apply {
                names.forEach { name ->
                    if (name != key) {
                        // getQueryParameter returns only the first value for a name, so a=1&a=2
                        // comes back as a single a=1; the value is decoded there and re-encoded by
                        // appendQueryParameter.
                        appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                }
            }.build()
    } catch (e: Exception) {
        uri
    }

/**
 * Gives composables the Resources of the Context in LocalContext; annotatedStringResource loads
 * its styled text through it.
 */
@Composable
fun resources(): Resources {
    @Suppress("KotlinConstantConditions")
    return LocalContext.current.resources
}

/**
 * Builds the styled text for a string resource once and keeps it across recompositions.
 */
@Composable
fun annotatedStringResource(
    @StringRes id: Int
): AnnotatedString {
    val density = LocalDensity.current
    val context = LocalContext.current
    val linkColor = colorResource(R.color.nhsukblue)
    val resources = resources()

    // The cache key is only id, so the link color and context captured on first use stay in the
    // cached result until id changes.
    return remember(id) {
        annotatedStringFromText(
            text = resources.getText(id),
            density = density,
            linkColor = linkColor,
            context = context
        )
    }
}

/**
 * The spans are treated as a flat sequence sorted by start: first the text before the first span,
 * then for each span its styled range followed by the plain gap up to the next span's start. For
 * example "Call <b>111</b> now" is the text "Call 111 now" with one StyleSpan over 5..8. That
 * gives "Call " plain, "111" bold, then " now" plain from 8 to the length 12.
 */
fun annotatedStringFromText(
    text: CharSequence,
    density: Density,
    linkColor: Color,
    context: Context
): AnnotatedString {
    // Text with no styling, such as a plain String, is not Spanned and is wrapped without any
    // styles.
    if (text !is Spanned) return AnnotatedString(text.toString())

    return buildAnnotatedString {
        // Asking for Any::class.java returns spans of every type; the when below decides which
        // ones map to a style.
        val spans = text.getSpans(0, text.length, Any::class.java)

        // The guard ensures spans[0] is only read when at least one span exists.
        if (spans.isNotEmpty()) {
            append(text.subSequence(0, text.getSpanStart(spans[0])).toString())
        }

        for (i in spans.indices) {
            val span = spans[i]
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)

            when (span) {
                is URLSpan -> urlSpan(text, spanStart, spanEnd, span, linkColor, context)
                is StyleSpan -> styleSpan(text, spanStart, spanEnd, span)
                is TypefaceSpan -> typefaceSpan(text, spanStart, spanEnd, span)
                is AbsoluteSizeSpan -> absoluteSizeSpan(text, spanStart, spanEnd, span)
                is RelativeSizeSpan -> relativeSizeSpan(text, spanStart, spanEnd, span)
                is StrikethroughSpan -> strikethroughSpan(text, spanStart, spanEnd)
                is UnderlineSpan -> underlineSpan(text, spanStart, spanEnd)
                is SuperscriptSpan -> superscriptSpan(text, spanStart, spanEnd)
                is SubscriptSpan -> subscriptSpan(text, spanStart, spanEnd)
                is ForegroundColorSpan -> foregroundColorSpan(text, spanStart, spanEnd, span)
                else -> defaultSpan(text, spanStart, spanEnd)
            }

            // Appending the gap after each span keeps both the text between spans and the text
            // after the last one; for the last span the gap runs to the end of the text.
            val nextSpanStartPosition = nextSpanStart(spans, i, text.length, text)
            append(text.subSequence(spanEnd, nextSpanStartPosition).toString())
        }
    }
}

// Start of the span after the given index, or the text length when it is the last one
private fun nextSpanStart(
    spans: Array<out Any>,
    index: Int,
    textLength: Int,
    text: Spanned
): Int =
    if (spans.size > index + 1) text.getSpanStart(spans[index + 1]) else textLength

/**
 * Appends a link: the span's text gets linkColor and an underline, and the whole range carries a
 * UrlAnnotation holding the chosen URL.
 */
@OptIn(ExperimentalTextApi::class)
fun AnnotatedString.Builder.urlSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int,
    customSpan: URLSpan,
    linkColor: Color,
    context: Context
) {
    val url = customSpan.url

    // When the context enforces high-contrast text, the openInOverlay flag is removed, so openUrl
    // later sends the link to the default handler instead of a custom tab.
    val urlToUse =
        (
            if (context.isEnforcingHighContrastText()) {
                removeQueryParameter(customSpan.url.toUri(), "openInOverlay").toString()
            } else {
                url
            }
        )

    withAnnotation(UrlAnnotation(urlToUse)) {
        withStyle(
            style =
                SpanStyle(
                    color = linkColor,
                    textDecoration = TextDecoration.Underline
                )
        ) {
            append(text.subSequence(spanStart, spanEnd).toString())
        }
    }
}

/**
 * Maps the Typeface style constant to a weight and a slant; NORMAL sets both explicitly to normal,
 * and any other value gives an empty SpanStyle that leaves the text unstyled.
 */
fun AnnotatedString.Builder.styleSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int,
    customSpan: StyleSpan
) {
    val style =
        when (customSpan.style) {
            Typeface.NORMAL -> {
                SpanStyle(
                    fontWeight = FontWeight.Normal,
                    fontStyle = FontStyle.Normal
                )
            }
            Typeface.BOLD -> {
                SpanStyle(
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Normal
                )
            }
            Typeface.ITALIC -> {
                SpanStyle(
                    fontWeight = FontWeight.Normal,
                    fontStyle = FontStyle.Italic
                )
            }
            Typeface.BOLD_ITALIC -> {
                SpanStyle(
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic
                )
            }
            else -> SpanStyle()
        }

    withStyle(style = style) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.typefaceSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int,
    customSpan: TypefaceSpan
) {
    // TypefaceSpan.family is a string such as "monospace" and is compared with the name of each
    // Compose generic family. A null or unmatched family, including a custom font name, falls back
    // to FontFamily.Default.
    val fontFamily =
        when (customSpan.family) {
            FontFamily.Monospace.name -> FontFamily.Monospace
            FontFamily.SansSerif.name -> FontFamily.SansSerif
            FontFamily.Serif.name -> FontFamily.Serif
            FontFamily.Cursive.name -> FontFamily.Cursive
            else -> FontFamily.Default
        }
    withStyle(
        style =
            SpanStyle(
                fontFamily = fontFamily
            )
    ) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.absoluteSizeSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int,
    customSpan: AbsoluteSizeSpan
) {
    // With dip set, the numeric size is reused as sp, so a 20dip span becomes 20.sp and scales
    // with the user's font size; otherwise the raw size value is taken directly as sp.
    val size =
        if (customSpan.dip) {
            customSpan.size.dp.value.sp
        } else {
            customSpan.size.sp
        }

    withStyle(
        SpanStyle(
            fontSize = size
        )
    ) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.relativeSizeSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int,
    customSpan: RelativeSizeSpan
) {
    // sizeChange is a multiplier, so 1.5f becomes 1.5.em, one and a half times the surrounding
    // font size.
    withStyle(
        SpanStyle(
            fontSize = customSpan.sizeChange.em
        )
    ) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.strikethroughSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int
) {
    withStyle(
        style =
            SpanStyle(
                textDecoration = TextDecoration.LineThrough
            )
    ) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.underlineSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int
) {
    withStyle(
        style =
            SpanStyle(
                textDecoration = TextDecoration.Underline
            )
    ) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.superscriptSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int
) {
    withStyle(
        style =
            SpanStyle(
                baselineShift = BaselineShift.Superscript
            )
    ) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.subscriptSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int
) {
    withStyle(
        style =
            SpanStyle(
                baselineShift = BaselineShift.Subscript
            )
    ) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

/**
 * Spans with no mapping still append their text, under an empty style, so no characters drop out
 * of the result.
 */
fun AnnotatedString.Builder.defaultSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int
) {
    withStyle(style = SpanStyle()) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

fun AnnotatedString.Builder.foregroundColorSpan(
    text: Spanned,
    spanStart: Int,
    spanEnd: Int,
    customSpan: ForegroundColorSpan
) {
    // foregroundColor is a packed ARGB int, and Color(Int) keeps its alpha channel as well as the
    // RGB values.
    withStyle(style = SpanStyle(color = Color(customSpan.foregroundColor))) {
        append(text.subSequence(spanStart, spanEnd).toString())
    }
}

/**
 * Items are drawn in list order inside one vertically scrolling column. Each item type applies its
 * own padding, so the spacing between blocks comes from the items and not from the column.
 */
@Composable
fun GlobalErrorView(
    modifier: Modifier = Modifier,
    customList: List<ErrorItem>
) {
    // The Context is read once here because UrgentHelpSection takes it as an argument.
    val context = LocalContext.current
    Column(modifier = modifier
        .fillMaxSize()
        .background(color = ErrorBackground)
        .verticalScroll(rememberScrollState())
        .padding(top = 16.dp)) {
        customList.forEach { errorDataObject ->
            when (errorDataObject) {
                is ErrorIcon -> {
                    // The icon button can never take focus. When iconContentDescription is null it
                    // is also hidden from accessibility services, so it is treated as decorative.
                    IconButton(
                        onClick = errorDataObject.onClickIcon,
                        modifier = Modifier
                            .testTag("errorIcon")
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                            .semantics {
                                if (errorDataObject.iconContentDescription == null) {
                                    invisibleToUser()
                                }
                            }
                            .focusProperties { canFocus = false }
                    ) {
                        // Color.Unspecified draws the drawable in its own colors instead of
                        // tinting it.
                        Icon(
                            painter = painterResource(errorDataObject.icon),
                            contentDescription =
                                errorDataObject.iconContentDescription?.let {
                                    stringResource(
                                        it
                                    )
                                },
                            tint = Color.Unspecified
                        )
                    }
                }

                is ErrorTitle -> {
                    Text(
                        text = stringResource(errorDataObject.title),
                        modifier =
                            Modifier
                                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                                .semantics {
                                    // Marking the title as a heading lets screen readers jump
                                    // straight to it.
                                    heading()
                                },
                        color = ErrorTextColor,
                        style = MaterialTheme.typography.headlineMedium
                    )
                }

                is ErrorBody -> {
                    // Screen readers get the plain string from bodyCD when it is set, else the
                    // body string, instead of the annotated text with its link markup.
                    val bodyContentDescription =
                        stringResource(errorDataObject.bodyCD ?: errorDataObject.body)
                    // The same body id drives the visible text, so links and styles in the
                    // resource are shown on screen.
                    Text(
                        text = annotatedStringResource(errorDataObject.body),
                        modifier =
                            Modifier
                                .padding(start = 16.dp, end = 16.dp, bottom = 40.dp)
                                .semantics {
                                    contentDescription = bodyContentDescription
                                },
                        color = ErrorTextColor,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }

                is ErrorCode -> {
                    // errorCode is already a String and is shown as it is, not looked up as a
                    // resource id.
                    Text(
                        text = errorDataObject.errorCode,
                        modifier = Modifier.padding(16.dp),
                        color = ErrorCodeColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                is ErrorList -> {
                    ErrorListSection(
                        errorList = errorDataObject,
                        modifier =
                            Modifier
                                .padding(bottom = 40.dp)
                                .fillMaxWidth()
                    )
                }

                is ErrorPrimaryButton -> {
                    // The Box holds the outer padding, so the fillMaxWidth on NhsButton fills only
                    // the width left inside that padding.
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                    ) {
                        NhsButton(
                            onClick = { errorDataObject.onClickButton() },
                            stringRes = errorDataObject.buttonText,
                            colors = NhsButtonColors(
                                PrimaryButtonColor,
                                ButtonTextColor,
                                shadowColor = PrimaryButtonAccent
                            ),
                            modifier = Modifier.fillMaxWidth(),
                            enabled = true
                        )
                    }
                }

                is ErrorSecondaryButton -> {
                    // The layout matches the primary button; only the fill and shadow colors
                    // differ.
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                    ) {
                        NhsButton(
                            onClick = { errorDataObject.onClickButton() },
                            stringRes = errorDataObject.buttonText,
                            colors = NhsButtonColors(
                                SecondaryButtonColor,
                                ButtonTextColor,
                                shadowColor = SecondaryButtonAccent
                            ),
                            modifier = Modifier.fillMaxWidth(),
                            enabled = true
                        )
                    }
                }

                is ErrorUrgentHelpSection -> {
                    // The two URL strings and the two text strings are passed by position, along
                    // with the context read above.
                    UrgentHelpSection(
                        errorDataObject.helpStrUrl1,
                        errorDataObject.helpStrUrl2,
                        errorDataObject.helpStrText,
                        errorDataObject.helpStrTextSecond,
                        context
                    )
                }

                is OdsErrorSection ->
                    OdsBulletPoints(
                        bulletPoints = errorDataObject,
                        modifier = Modifier
                    )

                is ErrorBulletPoints ->
                    BulletPoints(
                        bulletPoints = errorDataObject,
                        modifier = Modifier.padding(bottom = 40.dp)
                    )

                is UISpacer ->
                    Spacer(modifier = errorDataObject.modifier)
            }
        }
    }
}
