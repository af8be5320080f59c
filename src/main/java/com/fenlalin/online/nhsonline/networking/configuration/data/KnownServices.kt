/*
 * Describes one known-service entry of the configuration JSON: its id and url, enum-typed settings
 * for display and integration, boolean flags and nested sub-services. Gson fills each one from the
 * key named in JsonKeyName.
 */
package com.fenlalin.online.nhsonline.networking.configuration.data

import androidx.annotation.Keep
import com.fenlalin.online.nhsonline.services.knownservices.model.IntegrationLevel
import com.fenlalin.online.nhsonline.services.knownservices.model.JavaScriptInteractionMode
import com.google.gson.annotations.SerializedName as JsonKeyName
import com.fenlalin.online.nhsonline.services.knownservices.model.MenuTab

/**
 * A missing key and a JSON null both leave a property null, so flags such as showSpinner or
 * validateSession can be true, false or unset. Each JsonKeyName string must match the server's key
 * exactly.
 */
@Keep
data class KnownServices(
    @JsonKeyName("id")
    val id: String? = null,
    @JsonKeyName("url")
    val url: String? = null,
    @JsonKeyName("javaScriptInteractionMode")
    val javaScriptInteractionMode: JavaScriptInteractionMode? = null,
    @JsonKeyName("menuTab")
    val menuTab: MenuTab? = null,
    @JsonKeyName("integrationLevel")
    val integrationLevel: IntegrationLevel? = null,
    @JsonKeyName("showSpinner")
    val showSpinner: Boolean? = null,
    @JsonKeyName("showThirdPartyWarning")
    val showThirdPartyWarning: Boolean? = null,
    @JsonKeyName("requiresAssertedLoginIdentity")
    val requiresAssertedLoginIdentity: Boolean? = null,
    @JsonKeyName("validateSession")
    val validateSession: Boolean? = null,
    @JsonKeyName("subServices")
    val subServices: List<Subservices>? = null
)
