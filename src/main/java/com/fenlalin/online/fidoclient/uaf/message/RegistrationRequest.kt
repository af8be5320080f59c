/*
 * Immutable request bundling header, challenge, username and policy, with only username non-null.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class RegistrationRequest(
    val header: OperationHeader? = null,
    val challenge: String? = null,
    val username: String = "",
    val policy: Policy? = null
)
