package com.fenlalin.online.nhsonline

import java.util.Base64

/**
 * URL-safe Base64 without padding, the form UAF messages carry.
 */
object Base64Encoder {
    fun encode(data: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(data)
}
