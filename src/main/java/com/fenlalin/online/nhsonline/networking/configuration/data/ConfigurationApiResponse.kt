/*
 * Describes the server configuration JSON, which Gson maps into typed fields that may all be null,
 * including the list of known services.
 */
package com.fenlalin.online.nhsonline.networking.configuration.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKeyName

@Keep
data class ConfigurationApiResponse(
    @JsonKeyName("minimumSupportedAndroidVersion")
    val minimumSupportedAndroidVersion: String? = null,
    @JsonKeyName("minimumSupportediOSVersion")
    val minimumSupportediOSVersion: String? = null,
    @JsonKeyName("fidoServerUrl")
    val fidoServerUrl: String? = null,
    @JsonKeyName("iaNativeUIEnabled")
    val iaNativeUIEnabled: Boolean? = null,
    @JsonKeyName("knownServices")
    val knownServices: List<KnownServices>? = null
)
