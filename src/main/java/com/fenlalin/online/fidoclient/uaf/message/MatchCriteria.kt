/*
 * Immutable criteria record: lists and extensions default to null, and hint and version default to
 * zero.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class MatchCriteria(
    val aaid: List<String>? = null,
    val keyIDs: List<String>? = null,
    val attachmentHint: Long = 0,
    val authenticatorVersion: Int = 0,
    val exts: List<Extension>? = null
)
