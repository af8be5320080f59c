package com.jallelor.sdk.core.util

import java.util.Base64

/** Bytes as text for the session's start message (the token's signature, the public key): Base64. */
object ByteEncoder {
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)
}
