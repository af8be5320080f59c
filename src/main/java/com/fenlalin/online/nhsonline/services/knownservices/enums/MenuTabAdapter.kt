package com.fenlalin.online.nhsonline.services.knownservices.enums

import com.fenlalin.online.nhsonline.services.knownservices.model.MenuTab
import com.squareup.moshi.FromJson

/**
 * Lets unrecognised tab names from JSON decode as Unknown rather than throwing.
 */
class MenuTabAdapter {
    @FromJson
    fun fromJson(value: String) : MenuTab {
        return try {
            MenuTab.valueOf(value)
        } catch (ex: IllegalArgumentException) {
            // Values not known to this enum map to Unknown
            MenuTab.Unknown
        }
    }
}
