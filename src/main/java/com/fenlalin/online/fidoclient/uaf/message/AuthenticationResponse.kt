package com.fenlalin.online.fidoclient.uaf.message

/**
 * These fields are var so the assertions can be added once fcParams has been signed over.
 */
data class AuthenticationResponse(
    var header: OperationHeader? = null,
    var fcParams: String? = null,
    var assertions: List<AuthenticatorSignAssertion> = emptyList()
)
