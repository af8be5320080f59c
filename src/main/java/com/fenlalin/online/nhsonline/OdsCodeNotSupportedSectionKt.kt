/*
 * Renders one error section as a bullet block: an optional tappable header, then a bullet glyph
 * beside a starting sentence with an optional link, and an optional ending sentence with a second
 * optional link. OdsBulletPoints resolves the section's resource ids and creates one focus-colour
 * state per link. It hands each state to BulletClickableLink, which writes it on focus change and
 * paints it as the link background. Links open from a tap, through the offset lookup functions at
 * the end, or from the Enter key.
 */
@file:OptIn(ExperimentalTextApi::class)

package com.fenlalin.online.nhsonline

import android.content.Context
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.unit.dp
import com.fenlalin.online.nhsonline.data.error.data.OdsErrorSection

/**
 * Every optional part of the section (title, links, ending point) is skipped entirely when its
 * field is null, so a section with only bulletPoint and startingPoint renders a single bullet
 * line.
 */
@Composable
fun OdsBulletPoints(
    bulletPoints: OdsErrorSection,
    modifier: Modifier,
) {
    // Read once here and passed down, because the click and key handlers run outside composition
    // and cannot read LocalContext themselves.
    val context = LocalContext.current
    val header = bulletPoints.title?.let { annotatedStringResource(id = it) }
    // Each link gets its own highlight state: this one goes to the ending link and
    // basePointFocusState to the starting link, so focusing one link never colours the other.
    val baseBulletFocusState = remember { mutableStateOf(Color.Transparent) }
    val basePointFocusState = remember { mutableStateOf(Color.Transparent) }

    val textStyle = MaterialTheme.typography.bodyLarge
    val startingUrl =
        bulletPoints.startingUrl?.let { annotatedStringResource(id = it) }
    val endingUrl = bulletPoints.endingUrl?.let { annotatedStringResource(id = it) }

    // Merging descendants lets accessibility services treat the whole bullet block as a single
    // node.
    Column(
        modifier = modifier.semantics(mergeDescendants = true) { }
    ) {
        header?.let {
            // The header stays tappable for touch users but is hidden from accessibility services
            // by invisibleToUser.
            ClickableText(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .semantics { invisibleToUser() },
                text = it,
                style = textStyle,
                onClick = { offset -> openLinkAtOffset(header, context, offset) }
            )
        }
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(top = 5.dp)
                    .semantics {
                        // Set on the row because the bullet glyph below has its semantics cleared,
                        // so this description is what accessibility services get for the row.
                        contentDescription = bulletPoints.contentDescription
                    },
            ) {
                // Fixed 20dp width keeps the sentence text aligned at the same indent whatever the
                // glyph is.
                Text(
                    text = stringResource(id = bulletPoints.bulletPoint),
                    modifier = Modifier
                        .width(20.dp)
                        .clearAndSetSemantics { },
                    style = textStyle
                )
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Capped at two lines so a long sentence does not push the link beside it
                        // off the row.
                        Text(
                            text = stringResource(id = bulletPoints.startingPoint),
                            maxLines = 2,
                            style = textStyle
                        )
                        startingUrl?.let {
                            BulletClickableLink(
                                text = it,
                                focusColor = basePointFocusState,
                                context = context,
                                contentDescription = bulletPoints.startingUrlDescription?.toString()
                            )
                        }
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(vertical = 3.dp),
                    ) {
                        // Unlike the starting point, this text has its semantics cleared, so only
                        // the ending link's own description reaches accessibility services.
                        bulletPoints.endingPoint?.let {
                            Text(
                                text = stringResource(id = it),
                                style = textStyle,
                                maxLines = 2,
                                modifier = Modifier.clearAndSetSemantics { }
                            )
                        }
                        endingUrl?.let {
                            BulletClickableLink(
                                text = it,
                                focusColor = baseBulletFocusState,
                                context = context,
                                contentDescription = bulletPoints.endingUrlDescription?.toString()
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The caller owns focusColor; this composable only writes it, and the background reads it back on
 * the next recomposition.
 */
@Composable
fun BulletClickableLink(
    text: AnnotatedString,
    focusColor: MutableState<Color>,
    context: Context,
    contentDescription: String?,
) {
    val focusRequester = remember { FocusRequester() }

    val modifier = Modifier
        .onFocusChanged {
            // Writing the state triggers recomposition, which repaints the Box background with the
            // new colour.
            focusColor.value = if (it.isFocused) LinkFocusColor else Color.Transparent
        }
        .background(color = focusColor.value)

    Box(modifier = modifier) {
        ClickableText(
            modifier = Modifier
                .onPreviewKeyEvent { keyEvent ->
                    // Enter opens the first link of the text; the event is never consumed
                    if (keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.nativeKeyEvent.action != KeyEvent.ACTION_UP
                    ) {
                        // Searches the whole text because a key press has no tap offset, so Enter
                        // always opens the first URL annotation and ignores any later ones.
                        text.getUrlAnnotations(0, text.length)
                            .firstOrNull()?.let { openUrl(it.item.url, context) }
                    }
                    // Returning false leaves the event unconsumed, so the normal focus and key
                    // handling still receive it.
                    false
                }
                .focusRequester(focusRequester)
                .focusable()
                .semantics {
                    // The description is only overridden when one was supplied; otherwise the text
                    // itself is what gets read.
                    contentDescription?.let { this.contentDescription = it }
                },
            text = text,
            style = MaterialTheme.typography.bodyLarge,
            onClick = { offset: Int -> openLinkAt(text, context, offset) }
        )
    }
}

/**
 * Finds the URL annotation under the tapped character: with a link spanning offsets 10 until 20, a
 * tap at 12 opens it, while a tap at 5 finds nothing and does nothing.
 */
fun openLinkAt(
    text: AnnotatedString,
    context: Context,
    offset: Int,
) {
    text.getUrlAnnotations(offset, offset)
        .firstOrNull()?.let { openUrl(it.item.url, context) }
}

/**
 * Performs the same lookup as openLinkAt and is the handler used by the section header.
 */
fun openLinkAtOffset(
    text: AnnotatedString,
    context: Context,
    offset: Int,
) {
    text.getUrlAnnotations(offset, offset)
        .firstOrNull()?.let { openUrl(it.item.url, context) }
}
