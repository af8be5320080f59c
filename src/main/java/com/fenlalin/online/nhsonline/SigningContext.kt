package com.fenlalin.online.nhsonline

import java.security.PublicKey
import java.security.Signature

/**
 * What a registration is signed with: the new key's public half, the signature the biometric
 * prompt unlocked for its private half, and the challenge the app made for this registration.
 */
data class SigningContext(
    val publicKey: PublicKey,
    val signature: Signature,
    val challenge: String
)
