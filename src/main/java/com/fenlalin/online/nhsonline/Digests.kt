package com.fenlalin.online.nhsonline

import java.security.MessageDigest

object Digests {
    fun digest(data: ByteArray, algorithm: String): ByteArray = MessageDigest.getInstance(algorithm).digest(data)

    /**
     * SHA-256 of the text's UTF-8 bytes, as Base64Encoder text.
     */
    fun hashString(text: String): String = Base64Encoder.encode(digest(text.toByteArray(), "SHA-256"))
}
