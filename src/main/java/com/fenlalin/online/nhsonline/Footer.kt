/*
 * Draws the app's bottom bars: a carousel footer with a page counter and previous/next arrows
 * driven by a PagerState, and navigation footers that turn FooterTab entries into
 * NavigationBarItem buttons. CarouselFooter reads the pager to decide which arrows exist and
 * starts scroll coroutines on click, while each arrow's background lives in its own remembered
 * state that focus callbacks rewrite. The navigation footers build one FooterButtonConfig per tab
 * and chain focus requesters so each item names the item focus moves to next. NhsFooterButton then
 * picks the icon and spoken description from the selected and badge flags.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// Footer buttons only show a ripple while they are focused.
@OptIn(ExperimentalMaterial3Api::class)
private val footerRippleConfiguration = RippleConfiguration(
    color = FocusRippleColor,
    rippleAlpha = RippleAlpha(
        draggedAlpha = 0.0f,
        focusedAlpha = 0.12f,
        hoveredAlpha = 0.0f,
        pressedAlpha = 0.0f
    )
)

@Composable
fun CarouselFooter(
    pagerState: PagerState,
    modifier: Modifier,
    backgroundColor: Color = FooterBackgroundColor,
    dividerColor: Color = FooterDividerColor,
    contentColor: Color = Color.White,
    arrowColor: Color = FooterContentColor
) {
    // Needed because scrollToPage is a suspend call; the scope belongs to this composition, so its
    // scrolls are cancelled if the footer leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // Each arrow keeps its own remembered state, so focusing one arrow never highlights the other
    // and the colour survives recomposition.
    val previousArrowBackground = remember { mutableStateOf(Color.Transparent) }
    val nextArrowBackground = remember { mutableStateOf(Color.Transparent) }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .height(80.dp)
    ) {
        // A 1dp strip pinned to the top edge, drawn over the footer background as a divider.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(dividerColor)
                .height(1.dp)
                .align(Alignment.TopStart)
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
        ) {
            // On the first page (currentPage 0) this is false, so no left arrow is composed at
            // all.
            if (pagerState.hasPreviousPage()) {
                CarouselFooterIconButton(
                    Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 20.dp),
                    previousArrowBackground,
                    { updateArrowColor(it.isFocused, previousArrowBackground) },
                    {
                        coroutineScope.launch {
                            // The previous arrow only exists when currentPage is not 0, so the
                            // target page here is never below 0.
                            pagerState.scrollToPage(pagerState.currentPage - 1)
                        }
                    },
                    R.drawable.icon_prev_carrot_arrow,
                    R.string.previous_page,
                    arrowColor
                )
            }
            // currentPage is zero-based, so page index 2 of 5 pages reads "3 of 5".
            Text(
                text = "${pagerState.currentPage + 1} of ${pagerState.pageCount}",
                modifier = Modifier.align(Alignment.Center),
                color = contentColor,
                style = MaterialTheme.typography.bodyMedium
            )
            // On the last page, for example currentPage 4 with pageCount 5, 4 + 1 equals 5, so no
            // right arrow is shown.
            if (pagerState.hasNextPage()) {
                CarouselFooterIconButton(
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 20.dp),
                    nextArrowBackground,
                    { updateArrowColor(it.isFocused, nextArrowBackground) },
                    {
                        coroutineScope.launch {
                            pagerState.scrollToPage(pagerState.currentPage + 1)
                        }
                    },
                    R.drawable.icon_next_carrot_arrow,
                    R.string.next_page,
                    arrowColor
                )
            }
        }
    }
}

/**
 * The container colour is read from the MutableState here, so when updateArrowColor writes a new
 * value the button recomposes with the new background.
 */
@Composable
private fun CarouselFooterIconButton(
    modifier: Modifier,
    backgroundColor: MutableState<Color>,
    onFocusChanged: (FocusState) -> Unit,
    onClick: () -> Unit,
    iconRes: Int,
    contentDescriptionRes: Int,
    tint: Color = FooterContentColor
) {
    IconButton(
        onClick = onClick,
        modifier = modifier.onFocusChanged(onFocusChanged),
        colors = IconButtonDefaults.iconButtonColors(containerColor = backgroundColor.value)
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = stringResource(contentDescriptionRes),
            tint = tint
        )
    }
}

/**
 * True unless the next index equals pageCount; with 3 pages, currentPage 2 gives 3 == 3 and so
 * false.
 */
private fun PagerState.hasNextPage(): Boolean =
    currentPage + 1 != pageCount

private fun PagerState.hasPreviousPage(): Boolean =
    currentPage != 0

/**
 * Writing the state value triggers recomposition of the arrow button that reads it, so the
 * highlight follows focus.
 */
private fun updateArrowColor(
    focused: Boolean,
    color: MutableState<Color>
) {
    color.value = if (focused) {
        FocusedArrowBackgroundColor
    } else {
        Color.Transparent
    }
}

/**
 * Takes the content description and icon from the config first. The label Text is hidden from
 * accessibility, so a screen reader hears only the description set on the item. The focusRequester
 * lets callers move focus to this item, and next sets which item gets focus after it.
 */
@Composable
fun RowScope.NhsFooterButton(config: FooterButtonConfig) {
    val description = footerContentDescription(config.labelRes, config.index, config.badgeVisible)
    val iconRes = footerIconRes(
        config.index,
        config.selected,
        config.badgeVisible,
        config.selectedIconRes,
        config.unselectedIconRes,
        config.selectedUnreadIconRes,
        config.unselectedUnreadIconRes
    )
    // The indicator colour equals the bar background, so the selection pill does not show;
    // selection is shown by the icon choice instead.
    NavigationBarItem(
        modifier = Modifier
            .semantics { contentDescription = description }
            .focusRequester(config.focusRequester)
            .focusProperties { next = config.nextFocus },
        selected = config.selected,
        colors = NavigationBarItemDefaults.colors(
            indicatorColor = FooterBackgroundColor,
            selectedTextColor = FooterContentColor,
            unselectedTextColor = FooterContentColor
        ),
        onClick = { config.onClick(config.index) },
        label = {
            Text(
                text = stringResource(config.labelRes),
                modifier = Modifier.semantics { invisibleToUser() },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall
            )
        },
        icon = {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = stringResource(config.labelRes) + " Icon",
                tint = Color.Unspecified
            )
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NhsHomeScreenFooter(config: HomeFooterConfig) {
    val tabs = listOf(
        FooterTab.HOME,
        FooterTab.SERVICES,
        FooterTab.HEALTH,
        FooterTab.MESSAGES
    )

    // Provides the focus-only ripple to every item inside this bar.
    CompositionLocalProvider(LocalRippleConfiguration provides footerRippleConfiguration) {
        NavigationBar(
            containerColor = FooterBackgroundColor,
            contentColor = FooterContentColor,
            modifier = Modifier.height(80.dp)
        ) {
            // index is the tab's position in this list and drives the focus chain, while
            // tab.ordinal drives selection and clicks; the two need not match.
            tabs.forEachIndexed { index, tab ->
                NhsFooterButton(
                    FooterButtonConfig(
                        index = tab.ordinal,
                        labelRes = tab.titleRes,
                        selectedIconRes = tab.selectedIconRes,
                        unselectedIconRes = tab.unselectedIconRes,
                        selectedUnreadIconRes = tab.selectedUnreadIconRes,
                        unselectedUnreadIconRes = tab.unselectedUnreadIconRes,
                        selected = config.selectedIndex == tab.ordinal,
                        badgeVisible = config.badgeVisible,
                        onClick = { config.onSelected(FooterTab.values()[it]) },
                        focusRequester = when (index) {
                            // Focus chain by position: first, second, third, fourth, then fifth,
                            // which receives focus after the last tab.
                            0 -> config.first
                            1 -> config.second
                            2 -> config.third
                            3 -> config.fourth
                            else -> config.first
                        },
                        nextFocus = when (index) {
                            0 -> config.second
                            1 -> config.third
                            2 -> config.fourth
                            3 -> config.fifth
                            else -> config.second
                        }
                    )
                )
            }
        }
    }
}

/**
 * Three-tab bar whose home and messages focus requesters come from the caller, while the profile
 * requester is created here; nextFocus receives focus after the profile tab.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NhsIaNativeUIFooter(
    selectedIndex: Int,
    badgeVisible: Boolean,
    threeHomeFocus: FocusRequester,
    sixMessageFocus: FocusRequester,
    nextFocus: FocusRequester,
    onClickedFooterButton: (FooterTab) -> Unit
) {
    val tabs = listOf(
        FooterTab.HOME,
        FooterTab.MESSAGES,
        FooterTab.PROFILE
    )

    // Remembered so the same requester survives recomposition and the messages tab's next link
    // keeps pointing at a live target.
    val profileFocus = remember { FocusRequester() }

    // This list and the next are aligned by position: home moves to messages, messages to profile,
    // profile to nextFocus.
    val focusRequesters = listOf(
        threeHomeFocus,
        sixMessageFocus,
        profileFocus
    )

    val nextFocusRequesters = listOf(
        sixMessageFocus,
        profileFocus,
        nextFocus
    )

    CompositionLocalProvider(LocalRippleConfiguration provides footerRippleConfiguration) {
        NavigationBar(
            containerColor = FooterBackgroundColor,
            contentColor = FooterContentColor,
            modifier = Modifier.height(80.dp)
        ) {
            // selectedIndex is compared with the enum ordinal, so MESSAGES is selected when
            // selectedIndex equals MESSAGES.ordinal even though it sits second in this bar.
            tabs.forEachIndexed { index, tab ->
                NhsFooterButton(
                    FooterButtonConfig(
                        index = tab.ordinal,
                        labelRes = tab.titleRes,
                        selectedIconRes = tab.selectedIconRes,
                        unselectedIconRes = tab.unselectedIconRes,
                        selectedUnreadIconRes = tab.selectedUnreadIconRes,
                        unselectedUnreadIconRes = tab.unselectedUnreadIconRes,
                        selected = selectedIndex == tab.ordinal,
                        badgeVisible = badgeVisible,
                        onClick = { onClickedFooterButton(FooterTab.values()[it]) },
                        focusRequester = focusRequesters[index],
                        nextFocus = nextFocusRequesters[index]
                    )
                )
            }
        }
    }
}

/**
 * Only the messages tab with a visible badge gets the unread text, appended straight after the
 * title with no separator; every other case returns the bare title.
 */
@Composable
private fun footerContentDescription(
    labelRes: Int,
    index: Int,
    badgeVisible: Boolean
): String = run {
    val title = stringResource(labelRes)
    val unread =
        if (badgeVisible && index == FooterTab.MESSAGES.ordinal) {
            stringResource(R.string.content_desc_unread_message)
        } else {
            ""
        }

    "$title$unread"
}

// The messages tab switches to its unread icons while the badge is visible.
private fun footerIconRes(
    index: Int,
    selected: Boolean,
    badgeVisible: Boolean,
    selectedIconRes: Int,
    unselectedIconRes: Int,
    selectedUnreadIconRes: Int,
    unselectedUnreadIconRes: Int
): Int {
    return when {
        // Checked before selected, so the unread icons win on the messages tab whatever its
        // selection; other tabs ignore the badge and fall through to the plain selected or
        // unselected icon.
        index == FooterTab.MESSAGES.ordinal && badgeVisible ->
            if (selected) selectedUnreadIconRes else unselectedUnreadIconRes

        selected ->
            selectedIconRes

        else ->
            unselectedIconRes
    }
}
