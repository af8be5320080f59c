package com.fenlalin.online.nhsonline

/** What the start screen shows. */
sealed interface PreLoginState {
    data object ContentState : PreLoginState
    data object ProgressState : PreLoginState

    /** Session creation failed: CreateSessionErrorScreens picks its screen by errorCode. */
    data class ErrorState(val errorCode: Int, val errorReference: String) : PreLoginState
}
