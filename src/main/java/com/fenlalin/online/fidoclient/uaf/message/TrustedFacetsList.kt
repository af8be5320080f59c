/*
 * Immutable wrapper around an optional list of TrustedFacets, which defaults to null.
 */
package com.fenlalin.online.fidoclient.uaf.message

data class TrustedFacetsList(
    val trustedFacets: List<TrustedFacets>? = null
)
