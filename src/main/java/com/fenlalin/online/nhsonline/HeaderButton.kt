package com.fenlalin.online.nhsonline

/** The home header's buttons, in their order on screen (help, then profile). */
enum class HeaderButton(val iconRes: Int, val titleRes: Int) {
    HELP(R.drawable.icon_help, R.string.help),
    PROFILE(R.drawable.icon_account, R.string.profile),
}
