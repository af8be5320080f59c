package com.fenlalin.online.fidoclient.uaf.message

/**
 * A UAF extension: its id and its data, which the receiver may ignore unless fail_if_unknown is set.
 */
data class Extension(
    val id: String = "",
    val data: String = "",
    val fail_if_unknown: Boolean = false
)
