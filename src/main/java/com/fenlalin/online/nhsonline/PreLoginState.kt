package com.fenlalin.online.nhsonline

/** What the pre-login start screen shows. */
sealed class PreLoginState {
    object ProgressState : PreLoginState()

    /** This version is older than the configuration's minimum: the app must be updated. */
    object ContentState : PreLoginState()

    /** The welcome carousel, which leads on to the landing. */
    object CarouselState : PreLoginState()

    /** The landing content, with the login button. */
    object PromptState : PreLoginState()

    /** The welcome carousel on the way to login. */
    object RedirectState : PreLoginState()

    data class DialogState(val message: String) : PreLoginState()

    data class ErrorState(val errorCode: Int, val errorReference: String) : PreLoginState()
}

/** One-off actions the start screen asks the host to take. */
sealed class PreLoginEvent {
    data class LaunchCustomTab(val url: String) : PreLoginEvent()
    object ShowBiometricPrompt : PreLoginEvent()
    object NavigateToLogin : PreLoginEvent()
    object NavigateToDefault : PreLoginEvent()
    object FinishApp : PreLoginEvent()
}
