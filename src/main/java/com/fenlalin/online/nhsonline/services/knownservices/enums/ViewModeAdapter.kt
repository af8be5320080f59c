package com.fenlalin.online.nhsonline.services.knownservices.enums

import com.fenlalin.online.nhsonline.services.knownservices.model.ViewMode
import com.squareup.moshi.FromJson

class ViewModeAdapter {
    @FromJson
    fun fromJson(value: String) : ViewMode {
        // valueOf matches only the exact, case-sensitive constant name; any other spelling becomes
        // Unknown.
        return try {
            ViewMode.valueOf(value)
        } catch (ex: IllegalArgumentException) {
            // Values not known to this enum map to Unknown
            ViewMode.Unknown
        }
    }
}
