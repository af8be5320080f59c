package com.fenlalin.online.nhsonline.data.utils

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * PKCE (RFC 7636) for the login service: a random code verifier, and its S256 code challenge for the
 * authorise URL. The verifier itself goes only to the token exchange.
 */
class GenerateProofKeyCodeExchangeCodes(private val nhsEnvironment: NhsEnvironment) {

    private val encoder = Base64.getUrlEncoder().withoutPadding()

    /** 32 random bytes, Base64url without padding: 43 characters. */
    fun createCodeVerifier(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return encoder.encodeToString(bytes)
    }

    /** BASE64URL(SHA-256(ASCII(codeVerifier))), without padding. */
    fun generateCodeChallenge(codeVerifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
        return encoder.encodeToString(digest)
    }
}
