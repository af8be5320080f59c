package com.fenlalin.online.nhsonline

/**
 * Why the app API refused to create a session: code is the HTTP status it answers with (the 46x
 * codes are its own), which SessionViewModel passes on as PreLoginState.ErrorState.errorCode and
 * CreateSessionErrorScreens picks its screen by.
 */
enum class SessionErrorType(val code: Int) {
    BadRequest(400),
    FailedAgeRequirement(464),
    NoNhsNumber(465),
    OdsCodeNotFound(466),
    OdsCodeNotSupported(467),
    InternalServerError(500),
    BadResponseFromUpstream(502),
    UpstreamSystemTimeout(504),
}
