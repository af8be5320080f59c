package com.fenlalin.online.nhsonline

import java.security.SecureRandom

object SaltGenerator {
    /**
     * 32 random bytes as Base64Encoder text; a new value on every call.
     */
    fun generateSalt(): String = Base64Encoder.encode(ByteArray(32).also { SecureRandom().nextBytes(it) })
}
