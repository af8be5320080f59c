package com.fenlalin.online.nhsonline

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.focus.FocusRequester

/**
 * The tabs of the home footer. titleRes also names the web page a tab opens
 * (WebViewModel.getTabScript). Only the messages tab has unread icons.
 */
enum class FooterTab(
    @StringRes val titleRes: Int,
    @DrawableRes val selectedIconRes: Int,
    @DrawableRes val unselectedIconRes: Int,
    @DrawableRes val selectedUnreadIconRes: Int = selectedIconRes,
    @DrawableRes val unselectedUnreadIconRes: Int = unselectedIconRes,
) {
    HOME(R.string.home, R.drawable.home_selected, R.drawable.home_not_selected),
    SERVICES(R.string.services, R.drawable.services_selected, R.drawable.services_not_selected),
    HEALTH(R.string.your_health, R.drawable.health_selected, R.drawable.health_not_selected),
    MESSAGES(
        R.string.messages,
        R.drawable.messages_selected,
        R.drawable.messages_not_selected,
        R.drawable.message_selected_unread,
        R.drawable.message_unselected_unread
    ),
    PROFILE(R.string.profile_footer, R.drawable.profile_footer_selected, R.drawable.profile_footer_not_selected),
}

/**
 * One footer button; index is the tab's ordinal and is what onClick receives.
 */
data class FooterButtonConfig(
    val index: Int,
    @StringRes val labelRes: Int,
    @DrawableRes val selectedIconRes: Int,
    @DrawableRes val unselectedIconRes: Int,
    @DrawableRes val selectedUnreadIconRes: Int,
    @DrawableRes val unselectedUnreadIconRes: Int,
    val selected: Boolean,
    val badgeVisible: Boolean,
    val onClick: (Int) -> Unit,
    val focusRequester: FocusRequester,
    val nextFocus: FocusRequester,
)

/**
 * State of the home footer: the selected tab's ordinal, the unread badge, the tab callback and the
 * focus chain through its four tabs on to fifth.
 */
data class HomeFooterConfig(
    val selectedIndex: Int,
    val badgeVisible: Boolean,
    val onSelected: (FooterTab) -> Unit,
    val first: FocusRequester,
    val second: FocusRequester,
    val third: FocusRequester,
    val fourth: FocusRequester,
    val fifth: FocusRequester,
)
