package com.fenlalin.online.fidoclient.uaf.message

/**
 * The UAF protocol version of a message, for example 1.0.
 */
data class Version(
    val major: Int = 1,
    val minor: Int = 0
)
