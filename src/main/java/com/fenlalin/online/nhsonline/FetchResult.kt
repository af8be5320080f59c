package com.fenlalin.online.nhsonline

/** A push token as Firebase issued it. */
data class TokenValue(val token: String)

/** What TokenRetriever.fetchToken gives: the token, or a failure that has already been logged. */
sealed class FetchResult {
    data class Success(val value: TokenValue) : FetchResult()

    object Failure : FetchResult()
}
