/*
 * Request body with a required auth code, code verifier and redirect URL plus optional referrer,
 * login-error and nonce strings, each written under its annotated JSON key.
 */
package com.fenlalin.online.nhsonline.networking.session.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKeyName

/**
 * Optional fields default to null, and Gson leaves null values out of the JSON unless
 * serializeNulls is enabled.
 */
@Keep
data class SessionRequest(
    @JsonKeyName("authCode") val authCode: String,
    @JsonKeyName("codeVerifier") val codeVerifier: String,
    @JsonKeyName("redirectUrl") val redirectUrl: String,
    @JsonKeyName("referrer") val referrer: String? = null,
    @JsonKeyName("integrationReferrer") val integrationReferrer: String? = null,
    @JsonKeyName("referrerOrigin") val referrerOrigin: String? = null,
    @JsonKeyName("nhsLoginError") val nhsLoginError: String? = null,
    @JsonKeyName("nhsLoginErrorDescription") val nhsLoginErrorDescription: String? = null,
    @JsonKeyName("nhsLoginErrorUri") val nhsLoginErrorUri: String? = null,
    @JsonKeyName("nonce") val nonce: String? = null
)
