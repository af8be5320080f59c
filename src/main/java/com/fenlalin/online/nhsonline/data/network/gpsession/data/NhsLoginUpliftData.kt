package com.fenlalin.online.nhsonline.data.network.gpsession.data

/** The web app's request to prove the user's identity to a higher level. */
data class NhsLoginUpliftData(val assertedLoginIdentity: String)
