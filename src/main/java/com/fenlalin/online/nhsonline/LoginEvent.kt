package com.fenlalin.online.nhsonline

import android.net.Uri

/** What the login view model asks its screen to do. */
sealed interface LoginEvent {
    /** The user left the login page (back or close) to start again from the start screen. */
    data object Start : LoginEvent
    data object Close : LoginEvent
    data class Redirect(val uri: Uri) : LoginEvent
}
