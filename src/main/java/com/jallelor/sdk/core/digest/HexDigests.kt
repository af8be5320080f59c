/*
 * Turns strings into SHA-256 hex text or a hash bucket index, and produces hex text of random
 * integers drawn from fixed ranges.
 */
package com.jallelor.sdk.core.digest

import kotlin.random.Random
import java.security.MessageDigest
import kotlin.math.abs

object HexDigests {
    @JvmStatic
    fun String.digestHex(): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so the result is always 64 characters.
        return hash.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun String.bucketOf(count: Int): Int = abs(hashCode() % count)

    private fun randomValue(): Int = Random.Default.nextInt(-20, -1)

    @JvmStatic
    fun randomHex(): String {
        return Integer.toHexString(randomValue())
    }

    @JvmStatic
    fun Int.toHex(): String {
        return Integer.toHexString(Random.Default.nextInt(20 * this - 17, 20 * this - 1))
    }
}
