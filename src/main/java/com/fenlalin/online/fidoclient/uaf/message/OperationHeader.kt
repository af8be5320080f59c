/*
 * Immutable header where upv and op default to null and appID and serverData default to empty.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class OperationHeader(
    val upv: Version? = null,
    val op: String? = null,
    val appID: String = "",
    val serverData: String = ""
)
