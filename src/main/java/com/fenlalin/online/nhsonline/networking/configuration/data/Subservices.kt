/*
 * Maps one configuration JSON entry onto a path, a query string, optional enum settings and
 * Boolean flags, each bound to the key in its annotation. Every property is nullable and defaults
 * to null, so a missing key stays null and readers must supply their own fallback.
 */
package com.fenlalin.online.nhsonline.networking.configuration.data

import androidx.annotation.Keep
import com.fenlalin.online.nhsonline.services.knownservices.model.IntegrationLevel
import com.fenlalin.online.nhsonline.services.knownservices.model.JavaScriptInteractionMode
import com.google.gson.annotations.SerializedName as JsonKeyName
import com.fenlalin.online.nhsonline.services.knownservices.model.MenuTab

/**
 * Keep stops code shrinking from removing or renaming the class, which Gson's reflective field
 * mapping depends on.
 */
@Keep
data class Subservices(
    @JsonKeyName("path") val path: String? = null,
    @JsonKeyName("queryString") val queryString: String? = null,
    @JsonKeyName("javaScriptInteractionMode") val javaScriptInteractionMode: JavaScriptInteractionMode? = null,
    @JsonKeyName("menuTab") val menuTab: MenuTab? = null,
    @JsonKeyName("integrationLevel") val integrationLevel: IntegrationLevel? = null,
    @JsonKeyName("showSpinner") val showSpinner: Boolean? = null,
    @JsonKeyName("showThirdPartyWarning") val showThirdPartyWarning: Boolean? = null,
    @JsonKeyName("requiresAssertedLoginIdentity") val requiresAssertedLoginIdentity: Boolean? = null,
    @JsonKeyName("validateSession") val validateSession: Boolean? = null
)
