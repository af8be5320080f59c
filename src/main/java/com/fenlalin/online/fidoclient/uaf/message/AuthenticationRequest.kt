package com.fenlalin.online.fidoclient.uaf.message

/**
 * The server's challenge for a sign-in; header and challenge may be null.
 */
data class AuthenticationRequest(
    val header: OperationHeader? = null,
    val challenge: String? = null,
    val policy: Policy? = null
)
