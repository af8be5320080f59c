/*
 * Renders the error-page content: an optional heading with links above a bulleted or numbered
 * list, and a bordered panel of rows that open URLs when tapped. BulletPoints and ErrorListSection
 * are the public entry points. ErrorListSection turns each ErrorRow into an ErrorListRow. Each row
 * gets its styled label from errorRowAnnotatedString and sends a click or the Enter key to
 * openRow. Each row keeps its own remembered background colour, which its focus callback switches
 * between focusedRowColor and transparent. Links inside bullet text are found from the character
 * offset that was tapped, then passed to openUrl with the composable's Context.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.fenlalin.online.nhsonline.data.error.data.ErrorBulletPoints
import com.fenlalin.online.nhsonline.data.error.data.ErrorList
import com.fenlalin.online.nhsonline.data.error.data.ErrorRow

/**
 * Resolves the title resource and wraps all of it in a single linkColor span. It has to be
 * composable only because stringResource needs a composition.
 */
@Composable
private fun errorRowAnnotatedString(
    row: ErrorRow
): AnnotatedString = buildAnnotatedString {
    withStyle(
        SpanStyle(
            color = linkColor
        )
    ) {
        append(stringResource(row.title))
    }
}

/**
 * Rows flagged as external are sent to whatever app handles ACTION_VIEW for the URL. All other
 * rows open in a Custom Tab built with the default builder settings.
 */
private fun openRow(context: Context, row: ErrorRow) {
    if (row.isExternal) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(row.url)))
    } else {
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(row.url))
    }
}

@Composable
fun BulletPoints(bulletPoints: ErrorBulletPoints, modifier: Modifier) {
    val context = LocalContext.current
    // The title is optional. When it is null, no heading is drawn and only the list appears.
    val title = bulletPoints.title?.let { getErrorSplittedText(it) }
    Column(modifier) {
        if (title != null) {
            ClickableText(
                text = title,
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .semantics { heading() },
                style = MaterialTheme.typography.bodyMedium,
                onClick = { offset ->
                    title.getLinkAnnotations(start = offset, end = offset).firstOrNull()?.let {
                        openUrl((it.item as LinkAnnotation.Url).url, context)
                    }
                }
            )
        }
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp)
        ) {
            // Each point is split into its own annotated text, so links can sit anywhere inside a
            // bullet.
            bulletPoints.list.forEach { point ->
                val text = getErrorSplittedText(point)
                // Merging descendants makes accessibility services read the marker and the text as
                // one item.
                Row(
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .semantics(mergeDescendants = true) { }
                ) {
                    // The marker column has a fixed width of 20dp. When bulletPoint is set, every
                    // item shows that symbol. Otherwise items are numbered from 1 by their index,
                    // so the third item gets "3.".
                    Text(
                        modifier = Modifier.width(20.dp),
                        text = bulletPoints.bulletPoint?.let { stringResource(it) }
                            ?: "${bulletPoints.list.indexOf(point) + 1}.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    ClickableText(
                        text = text,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium,
                        onClick = { offset ->
                            text.getLinkAnnotations(start = offset, end = offset).firstOrNull()?.let {
                                openUrl((it.item as LinkAnnotation.Url).url, context)
                            }
                        }
                    )
                }
            }
        }
    }
}

@Composable
fun ErrorListSection(errorList: ErrorList, modifier: Modifier) {
    val context = LocalContext.current
    // Resolved once here and passed to every row, which appends it to its spoken description.
    val role = stringResource(id = R.string.button_role)
    Box(
        modifier = modifier
            .background(errorListBackgroundColor)
            .border(1.dp, Color(0xFFD8DDE0))
            .fillMaxWidth()
    ) {
        Column(
            modifier = Modifier.padding(
                start = 32.dp,
                top = 24.dp,
                end = 16.dp,
                bottom = 24.dp
            )
        ) {
            // The list title is marked as a heading so screen readers can jump to it.
            val listTitle = stringResource(errorList.title)
            Text(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .semantics { heading() },
                text = listTitle,
                color = errorListTitleColor,
                style = MaterialTheme.typography.bodyLarge
            )
            // A 1dp strip drawn in DividerColor that separates the title from the rows.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DividerColor)
                    .height(1.dp)
                    .padding(start = 8.dp, bottom = 16.dp)
            )
            // remember is called inside the loop, so each row's colour state is kept by its
            // position in the list within this composition.
            errorList.listOfRows.forEach { row ->
                ErrorListRow(row, remember { mutableStateOf(Color.Transparent) }, role, context)
            }
        }
    }
}

@Composable
private fun ErrorListRow(
    row: ErrorRow,
    state: MutableState<Color>,
    role: String,
    context: Context
) {
    val rowText = errorRowAnnotatedString(row)
    // Kept across recompositions and attached to the text below; nothing in this file requests
    // focus through it.
    val focusRequester = remember { FocusRequester() }
    // The Box is not focusable itself. onFocusChanged reports focus of the focusable ClickableText
    // inside it and writes this row's colour.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .onFocusChanged { focusState ->
                state.value = if (focusState.isFocused) focusedRowColor else Color.Transparent
            }
            .background(color = state.value)
            .semantics(mergeDescendants = true) { }
    ) {
        ClickableText(
            text = rowText,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth(0.8f)
                .semantics {
                    // AnnotatedString's toString gives its plain text, so a screen reader hears
                    // the row title, a line break, then the role word.
                    contentDescription = "$rowText\n $role"
                }
                .onKeyEvent {
                    // Enter opens the row; the key is not consumed
                    if ((it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) && (it.nativeKeyEvent.action != KeyEvent.ACTION_UP)) {
                        openRow(context = context, row = row)
                    }
                    return@onKeyEvent false
                }
                .focusRequester(focusRequester)
                .focusable(),
            style = MaterialTheme.typography.bodyLarge,
            onClick = { openRow(context, row) }
        )
        // The arrow is decorative only. It is hidden from accessibility and cannot take focus, so
        // keyboard focus stays on the text, and its click handler does nothing.
        IconButton(
            onClick = { },
            modifier = Modifier
                .height(24.dp)
                .width(24.dp)
                .align(Alignment.CenterEnd)
                .semantics { invisibleToUser() }
                .focusProperties { canFocus = false }
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null
            )
        }
    }
}
