/*
 * Draws a full-width error page with a bold title, a description and an optional tappable link,
 * each shown only when its text is not blank. The link label is built once as an AnnotatedString
 * that carries the target address as a "URL" annotation across its whole length. The click handler
 * reads that annotation back at the tapped offset and passes it to the system as an ACTION_VIEW
 * intent. Fixed spacers keep the vertical spacing the same whichever parts are hidden.
 */
package com.fenlalin.online.nhsonline

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun GenericErrorScreen(
    title: String = stringResource(id = R.string.defaultGenericError),
    description: String = stringResource(id = R.string.defaultGenericErrorDescription),
    url: String? = null,
    urlText: String = stringResource(id = R.string.genericErrorUrlClickText),
) {
    // The context is read here during composition because CompositionLocals cannot be read inside
    // the non-composable click lambda, which later uses this captured context to launch the link.
    val context = LocalContext.current

    // This is appended to the spoken description so screen readers announce the link text together
    // with this role string.
    val click = stringResource(id = R.string.button_role)

    // The link target is stored as a "URL" annotation so the click handler can look it up.
    val errorURL: AnnotatedString = buildAnnotatedString {
        // pushStyle returns the style stack depth, and pop(index) in the finally block unwinds
        // back to that depth even if appending throws, keeping the builder balanced.
        val index = pushStyle(
            SpanStyle(
                color = linkColor,
                fontSize = 16.sp,
            ),
        )
        try {
            append(urlText)
            // The annotation spans from 0 to length, covering every character of the label, so a
            // tap anywhere on it finds the address. A null url stores an empty item, but such a
            // link is never drawn because of the blank check below.
            addStringAnnotation("URL", url ?: "", 0, length)
        } finally {
            pop(index)
        }
    }

    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Spacer(
            modifier =
            Modifier.height(
                40.dp,
            ),
        )

        // A blank title is skipped, but the fixed 40 dp and 24 dp spacers around it still render.
        if (title.isNotBlank()) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp).align(Alignment.Start),
                style = TextStyle(
                    color = Color(0xFF000000),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    lineHeight = 36.sp,
                ),
            )
        }

        Spacer(
            modifier =
            Modifier.height(
                24.dp,
            ),
        )

        if (description.isNotBlank()) {
            Text(
                text = description,
                modifier = Modifier.padding(horizontal = 16.dp).align(Alignment.Start),
                style = TextStyle(
                    color = Color(0xFF000000),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily,
                    lineHeight = 24.sp,
                ),
            )
        }

        Spacer(
            modifier =
            Modifier.height(
                16.dp,
            ),
        )

        // The check is on url, not urlText, so the link appears only when there is a non-blank
        // address, whatever its label says.
        if (!url.isNullOrBlank()) {
            // The base style colours the text 0xFF005EB8, but the span pushed above covers the
            // whole label, so linkColor is what shows. onClick asks for URL annotations covering
            // the tapped offset, with start and end equal, opens the first one, and does nothing
            // if none is found.
            ClickableText(
                text = errorURL,
                modifier =
                Modifier
                    .padding(16.dp)
                    .align(Alignment.Start)
                    .semantics {
                        // For example, a label "Help" with a role string "button" is announced as
                        // "Help button".
                        contentDescription = errorURL.text + " " + click
                    },
                style = TextStyle(
                    color = Color(0xFF005EB8),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily,
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 24.sp,
                ),
                onClick = { offset ->
                    errorURL.getStringAnnotations("URL", offset, offset)
                        .firstOrNull()?.let { urlAnnotation ->
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(urlAnnotation.item),
                                ),
                            )
                        }
                },
            )
        }
    }
}
