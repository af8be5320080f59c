package com.fenlalin.online.nhsonline

/**
 * Builds facet URLs on top of the resolved auth request URL.
 */
class AuthFacetRouter : FacetRouter() {

    fun launchFacet(
        facetId: String,
        flag: Boolean,
        authRequestGetUrl: String,
    ): String {
        // Facet URLs are built on the resolved base URL, not the raw request URL.
        val base = UrlResolver.resolve(authRequestGetUrl)
        return buildFacetUrl(base, facetId, flag)
    }
}
