/*
 * Builds header bars with Compose and Material 3: a title bar with one icon button per
 * HeaderButton entry, a logo bar with a help button and an optional divider, and a close bar. The
 * title bar gives each entry's ordinal to NhsHeaderButton, which hands that ordinal back on click
 * so the caller receives the matching HeaderButton. Keyboard focus moves through FocusRequesters
 * owned by the caller: the first button is reached through helpFocus, later buttons through
 * profileFocus, and focus leaves those later buttons through nextFocus.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NhsHomeScreenHeader(
    title: String? = null,
    helpFocus: FocusRequester,
    profileFocus: FocusRequester,
    nextFocus: FocusRequester,
    onHelp: (HeaderButton) -> Unit = {}
) {
    // Buttons are laid out in enum declaration order, so each button's ordinal is also its
    // position in HeaderButton.values(), which the click callback uses to turn the index back into
    // an entry.
    TopAppBar(
        modifier = Modifier.height(48.dp),
        colors = TopAppBarDefaults.topAppBarColors(containerColor = HeaderBackground),
        title = {
            title?.let {
                // Only reached when title is non-null; with a null title the slot stays empty and
                // the bar keeps its fixed 48dp height.
                Text(
                    text = it
                )
            }
        },
        actions = {
            enumValues<HeaderButton>().forEach { button ->
                NhsHeaderButton(
                    index = button.ordinal,
                    iconRes = button.iconRes,
                    titleRes = button.titleRes,
                    onClick = { onHelp(HeaderButton.values()[it]) },
                    helpFocus = helpFocus,
                    profileFocus = profileFocus,
                    nextFocus = nextFocus
                )
            }
        }
    )
}

/**
 * Index alone decides focus wiring: 0 is treated as the first button, and every other index is
 * treated as a later one. onClick receives index, not a HeaderButton.
 */
@Composable
fun NhsHeaderButton(
    index: Int,
    iconRes: Int,
    titleRes: Int,
    onClick: (Int) -> Unit = {},
    helpFocus: FocusRequester,
    profileFocus: FocusRequester,
    nextFocus: FocusRequester
) {
    // Holds the container color across recompositions, starting transparent. Because colors below
    // reads .value, each change made in onFocusChanged recomposes the button.
    val onFocus = remember { mutableStateOf(Color.Transparent) }
    // Binds index into the click lambda once, and the lambda is rebuilt only when onClick or index
    // changes, so IconButton otherwise sees the same instance.
    val onClickFunction = remember(onClick, index) { { onClick.invoke(index) } }

    IconButton(
        onClick = onClickFunction,
        modifier = Modifier
            .focusRequester(
                when (index) {
                    // Requesting helpFocus lands on index 0, and requesting profileFocus lands on
                    // a button with a non-zero index.
                    0 -> helpFocus
                    else -> profileFocus
                }
            )
            .focusProperties {
                // The first button hands focus on to the profile button, the others to the next element
                next = when (index) {
                    0 -> profileFocus
                    else -> nextFocus
                }
            }
            .onFocusChanged {
                // Any focus state other than isFocused, including losing focus, resets the
                // background to transparent.
                when {
                    it.isFocused -> {
                        onFocus.value = FocusedButtonBackground
                    }
                    else -> {
                        onFocus.value = Color.Transparent
                    }
                }
            },
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = onFocus.value
        )
    ) {
        // The title string is used as the icon's content description.
        Icon(
            painterResource(id = iconRes),
            stringResource(id = titleRes)
        )
    }
}

/**
 * Logo bar with a single help action, so onHelp is always called with HeaderButton.HELP. The
 * Column lets the optional progress divider sit directly under the bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NhsLogoHomeScreenHeader(
    helpFocus: FocusRequester,
    nextFocus: FocusRequester,
    showProgress: Boolean = false,
    onHelp: (HeaderButton) -> Unit = {},
    onLogo: () -> Unit = {}
) {
    Column {
        // The logo Icon has a null contentDescription, and the label comes from semantics instead,
        // alongside a clickable with Button role that calls onLogo.
        TopAppBar(
            colors = TopAppBarDefaults.topAppBarColors(containerColor = HeaderBackground),
            title = {
                val label = stringResource(id = R.string.nhs_app_home)
                Icon(
                    painter = painterResource(id = R.drawable.nhslogowhite),
                    contentDescription = null,
                    modifier = Modifier
                        .size(69.dp, 28.dp)
                        .semantics { contentDescription = label }
                        .clickable(role = Role.Button) { onLogo() },
                    tint = LogoTint
                )
            },
            actions = {
                NhsAppHelpButton(
                    onClick = { onHelp(HeaderButton.HELP) },
                    previousFocus = helpFocus,
                    nextFocus = nextFocus
                )
            }
        )
        // When showProgress is false nothing is drawn under the bar, so the header is 2dp shorter.
        if (showProgress) {
            HorizontalDivider(
                thickness = 2.dp,
                color = DividerColor
            )
        }
    }
}

/**
 * Full-width bar with one close button aligned to the end. Either FocusRequester may be null, and
 * helpFocus is passed on as the button's previousFocus.
 */
@Composable
fun NhsCloseHeader(
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    helpFocus: FocusRequester? = null,
    nextFocus: FocusRequester? = null
) {
    // The caller's modifier comes before background, so any padding it adds sits outside the
    // colored area.
    Row(
        modifier = modifier
            .background(HeaderBackground)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NhsCloseButton(
            modifier = Modifier.padding(vertical = 10.dp, horizontal = 12.dp),
            onClick = onClose,
            previousFocus = helpFocus,
            nextFocus = nextFocus
        )
    }
}
