package com.fenlalin.online.nhsonline

import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.X509Certificate

/**
 * The FIDO keys, one per username, each under the alias keyAliasFor gives.
 */
interface KeyManager {
    fun keyAliasFor(username: String): String

    fun getKeyPair(username: String): KeyPair?

    fun getPublicKey(username: String): PublicKey

    fun getCertificate(username: String): X509Certificate

    fun generateKeyPair(username: String, requiresAuthenticator: Boolean): KeyPair

    fun getPrivateKey(username: String): PrivateKey

    fun deleteKey(username: String)
}
