package com.fenlalin.online.nhsonline

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

/** Asks Google Play services whether it can serve this device; 0 (SUCCESS) means it can. */
class GoogleApiAvailabilityChecker {
    fun checkAvailability(context: Context): Int =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
}
