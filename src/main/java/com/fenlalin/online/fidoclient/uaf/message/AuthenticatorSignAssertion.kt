package com.fenlalin.online.fidoclient.uaf.message

/**
 * assertion is the Base64url TLV the scheme names, here "UAFV1TLV".
 */
data class AuthenticatorSignAssertion(
    val assertionScheme: String = "",
    val assertion: String = ""
)
