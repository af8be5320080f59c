/*
 * Compose buttons for the app's screens: a primary and a secondary raised button, an outlined help
 * button, a help button with an icon above its label, and a close icon button. Four of them keep
 * focus-dependent colours in remembered state. An onFocusChanged callback swaps that state between
 * a focus colour pair and the resting colours, so a focus change recomposes the button. The two
 * raised buttons draw a Box background behind a Button shifted up by 2dp, so the strip left
 * uncovered reads as a shadow. The outlined help button and the close button join an explicit
 * focus chain only when previousFocus is given: they then register both it and a local
 * FocusRequester and redirect backward focus movement.
 */
package com.fenlalin.online.nhsonline

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Outlined help button with a transparent fill and a 2dp border. With previousFocus supplied, the
 * button answers to that requester as well as to a local one. Moving focus backwards from it goes
 * to nextFocus, or back to this button when nextFocus is null. Without previousFocus, nextFocus is
 * ignored and focus follows the default order.
 */
@Composable
fun NhsAppHelpButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    previousFocus: FocusRequester? = null,
    nextFocus: FocusRequester? = null
) {
    // Remembered so the same requester survives recompositions; it is attached only in the
    // previousFocus branch below.
    val focusRequester = remember { FocusRequester() }

    // A non-zero minimum height makes the incoming minimum constraint non-zero, so the button's
    // own default minimum height does not apply. Its height then follows the content padding and
    // label.
    val finalModifier = modifier
        .defaultMinSize(minHeight = 1.dp)
        .padding(end = 12.dp)
        .let { baseModifier ->
            if (previousFocus != null) {
                baseModifier
                    .focusRequester(previousFocus)
                    .focusRequester(focusRequester)
                    // Fall back to the local requester when no explicit target is given
                    .focusProperties { previous = nextFocus ?: focusRequester }
            } else {
                baseModifier
            }
        }

    OutlinedButton(
        onClick = onClick,
        modifier = finalModifier,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent,
            contentColor = AccentColor,
        ),
        border = BorderStroke(width = 2.dp, color = HelpBorderColor),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 9.dp),
    ) {
        Text(
            text = stringResource(id = R.string.help),
        )
    }
}

/**
 * Primary button: a Button raised 2dp over a Box whose background is the shadow. The enabled flag
 * chooses between the normal and disabled shadow, container and text colours from colors.
 */
@Composable
fun NhsButton(
    onClick: () -> Unit = {},
    modifier: Modifier,
    @StringRes stringRes: Int,
    colors: NhsButtonColors = NhsButtonColors(),
    enabled: Boolean = true,
) {
    // Seeded from colors only on first composition, since remember has no key. A new colors
    // argument reaches these values only through the onFocusChanged callback.
    var containerColor by remember { mutableStateOf(colors.containerColor) }
    var contentColor by remember { mutableStateOf(colors.contentColor) }

    // The box behind the button acts as its shadow
    Box(
        modifier = modifier
            .background(
                color = if (enabled) colors.shadowColor else colors.disabledShadowColor,
                shape = RoundedCornerShape(4.dp),
            )
            .testTag("Button Shadow"),
    ) {
        // The caller's modifier is applied here as well as to the Box, so both take the same size.
        // The -2dp y offset lifts the button, so with a 48dp-high modifier the button spans -2dp
        // to 46dp and the shadow shows from 46dp to 48dp.
        Button(
            onClick = onClick,
            modifier = modifier
                .offset(x = 0.dp, y = (-2).dp)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Focus overrides both colours with the focus pair; losing focus restores
                        // the pair from colors.
                        containerColor = FocusColor
                        contentColor = FocusContentColor
                    } else {
                        containerColor = colors.containerColor
                        contentColor = colors.contentColor
                    }
                },
            enabled = enabled,
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = containerColor,
                contentColor = Color.White,
                disabledContainerColor = colors.disabledContainerColor,
                disabledContentColor = colors.disabledContentColor,
            ),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
            contentPadding = PaddingValues(top = 1.dp),
        ) {
            // The text colour comes from the focus-aware state rather than the Button's content
            // colour, which is fixed to white above, so this is what changes on focus. A disabled
            // button uses disabledContentColor, and a label too long for one line is cut with an
            // ellipsis.
            Text(
                text = stringResource(id = stringRes),
                modifier = Modifier.padding(start = 32.dp, top = 12.dp, end = 32.dp, bottom = 12.dp),
                color = if (enabled) contentColor else colors.disabledContentColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * Secondary variant with a 1dp outline over SecondaryContainerColor. It takes no colour set;
 * borderColor is the resting text colour, not the outline colour.
 */
@Composable
fun NhsButtonSecondary(
    onClick: () -> Unit = {},
    modifier: Modifier,
    @StringRes stringRes: Int,
    borderColor: Color = AccentColor,
    enabled: Boolean = true,
) {
    // On focus the container becomes FocusColor and the text AccentColor; on blur they return to
    // SecondaryContainerColor and borderColor.
    var containerColor by remember { mutableStateOf(SecondaryContainerColor) }
    var contentColor by remember { mutableStateOf(borderColor) }
    // Never reassigned, so the enabled outline is AccentColor whatever borderColor is.
    val outlineColor by remember { mutableStateOf(AccentColor) }

    // The box behind the button acts as its shadow
    Box(
        modifier = modifier
            .background(
                color = if (enabled) AccentColor else DisabledBorderColor,
                shape = RoundedCornerShape(4.dp),
            )
            .testTag("Button Shadow"),
    ) {
        // Same shadow arrangement as NhsButton: shared modifier, with the button lifted 2dp over
        // an AccentColor box, or a DisabledBorderColor box when disabled.
        Button(
            onClick = onClick,
            modifier = modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .offset(x = 0.dp, y = (-2).dp)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        containerColor = FocusColor
                        contentColor = AccentColor
                    } else {
                        containerColor = SecondaryContainerColor
                        contentColor = borderColor
                    }
                },
            enabled = enabled,
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = containerColor,
                contentColor = if (enabled) contentColor else DisabledContentColor,
                disabledContainerColor = DisabledContainerColor,
                disabledContentColor = DisabledContentColor,
            ),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
            border = BorderStroke(width = 1.dp, color = if (enabled) outlineColor else DisabledBorderColor),
            contentPadding = PaddingValues(top = 5.dp, bottom = 3.dp),
        ) {
            // Enabled text follows the focus state; disabled text uses DisabledContentColor. The
            // label is kept to a single line with an ellipsis.
            Text(
                text = stringResource(id = stringRes),
                modifier = Modifier.padding(start = 32.dp, top = 10.dp, end = 32.dp, bottom = 10.dp),
                color = if (enabled) contentColor else DisabledContentColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * Square, icon-only close button. Only when previousFocus is given does it join the focus chain,
 * using the same backward redirect as NhsAppHelpButton, and highlight with FocusColor on focus.
 * Otherwise it gets just the 10dp horizontal padding and stays transparent.
 */
@Composable
fun NhsCloseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    previousFocus: FocusRequester? = null,
    nextFocus: FocusRequester? = null
) {

    var containerColor by remember { mutableStateOf(Color.Transparent) }

    val focusRequester = remember { FocusRequester() } // Create locally

    // Null when previousFocus is null, which selects the plain padded modifier in the Button
    // below.
    val combinedModifier = previousFocus?.let { requester ->
        modifier
            .padding(horizontal = 10.dp)
            .focusRequester(requester)
            .focusRequester(focusRequester)
            .focusProperties {
                previous = nextFocus ?: focusRequester // Default to local focus requester if none is provided
            }
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    containerColor = FocusColor
                } else {
                    containerColor = Color.Transparent
                }
            }
    }

    // RoundedCornerShape(0) is zero percent rounding, giving square corners. Zero content padding
    // leaves no space around the icon.
    Button(
        onClick = onClick,
        modifier = combinedModifier ?: modifier.padding(horizontal = 10.dp),
        shape = RoundedCornerShape(0),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor),
        contentPadding = PaddingValues(0.dp),
    ) {
        Icon(
            painter = painterResource(R.drawable.icon_close),
            contentDescription = null,
        )
    }
}

/**
 * Help button showing an icon above the help label
 * @param modifier Modifier to be applied to the button
 * @param onClick will call this lambda function when button is clicked
 */
@Composable
fun HelpButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // On focus the icon and label turn FocusContentColor and the container FocusColor; otherwise
    // they are white on transparent.
    var containerColor by remember { mutableStateOf(Color.Transparent) }
    var contentColor by remember { mutableStateOf(Color.White) }

    Button(
        onClick = onClick,
        modifier = modifier
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    contentColor = FocusContentColor
                    containerColor = FocusColor
                } else {
                    contentColor = Color.White
                    containerColor = Color.Transparent
                }
            },
        shape = RoundedCornerShape(0),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor),
        contentPadding = PaddingValues(0.dp),
    ) {
        // The column stacks the icon above the label, centred horizontally.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Tinted with contentColor so the icon changes colour on focus together with the
            // label.
            Image(
                painter = painterResource(id = R.drawable.icon_help_outline_white),
                contentDescription = "",
                modifier = Modifier.width(28.dp).height(28.dp),
                colorFilter = ColorFilter.tint(contentColor)
            )
            Text(
                text = stringResource(id = R.string.help),
                modifier = Modifier.padding(top = 5.dp),
                color = contentColor,
                style = MaterialTheme.typography.labelSmall
            )
        }

    }
}
