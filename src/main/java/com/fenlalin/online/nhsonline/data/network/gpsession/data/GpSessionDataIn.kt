package com.fenlalin.online.nhsonline.data.network.gpsession.data

/** The web app's request to open a GP system session through the login service. */
data class GpSessionDataIn(
    val assertedLoginIdentity: String,
    val redirectTo: String,
    val scopesToRequest: String?,
) {
    /** The scopes asked for, or the default ones when the web app names none. */
    val resolvedScopes: String
        get() = scopesToRequest?.takeIf { it.isNotBlank() } ?: DEFAULT_SCOPES

    companion object {
        const val DEFAULT_SCOPES = "openid profile email profile_extended gp_registration_details"
    }
}
