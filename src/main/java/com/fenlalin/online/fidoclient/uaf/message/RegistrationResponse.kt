/*
 * Mutable response whose var fields can be reassigned after construction; assertions defaults to
 * an empty list.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class RegistrationResponse(
    var fcParams: String = "",
    var assertions: List<AuthenticatorRegistrationAssertion> = emptyList(),
    var header: OperationHeader? = null
)
