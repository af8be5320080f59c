/*
 * Mutable pairing of an optional version with an optional list of ids.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class TrustedFacets(
    var version: Version? = null,
    var ids: List<String>? = null
)
