/*
 * Moshi adapter that reads a JSON string as a JavaScriptInteractionMode by its exact constant
 * name.
 */
package com.fenlalin.online.nhsonline.services.knownservices.enums

import com.fenlalin.online.nhsonline.services.knownservices.model.JavaScriptInteractionMode
import com.squareup.moshi.FromJson

class JavaScriptInteractionModeAdapter {
    @FromJson
    fun fromJson(value: String) : JavaScriptInteractionMode {
        return try {
            // valueOf is case-sensitive, so a name that differs only in letter case also falls to
            // Unknown.
            JavaScriptInteractionMode.valueOf(value)
        } catch (ex: IllegalArgumentException) {
            // Values not known to this enum map to Unknown
            JavaScriptInteractionMode.Unknown
        }
    }
}
