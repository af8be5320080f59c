/*
 * Models a user session response that Moshi reads from or writes to JSON, with each property bound
 * to the JSON key in its @Json annotation. Every property is nullable and defaults to null, so a
 * key missing from the payload leaves that field null. The nested ProofLevel enum converts the
 * proofLevel string into one of two constants.
 */
package com.fenlalin.online.nhsapi.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * User session
 */


data class V1SessionGet200Response (
    @Json(name="name") val name: kotlin.String? = null,
    @Json(name="sessionTimeout") val sessionTimeout: kotlin.Int? = null,
    @Json(name="odsCode") val odsCode: kotlin.String? = null,
    @Json(name="token") val token: kotlin.String? = null,
    @Json(name="dateOfBirth") val dateOfBirth: java.time.OffsetDateTime? = null,
    @Json(name="nhsNumber") val nhsNumber: kotlin.String? = null,
    @Json(name="accessToken") val accessToken: kotlin.String? = null,
    @Json(name="im1MessagingEnabled") val im1MessagingEnabled: kotlin.Boolean? = null,
    @Json(name="hasGpSession") val hasGpSession: kotlin.Boolean? = null,
    @Json(name="userSessionCreateReferenceCode") val userSessionCreateReferenceCode: kotlin.String? = null,
    @Json(name="patientSessionId") val patientSessionId: kotlin.String? = null,
    @Json(name="ageYears") val ageYears: kotlin.Int? = null,
    @Json(name="email") val email: kotlin.String? = null,
    @Json(name="proofLevel") val proofLevel: ProofLevel? = null
) {

    /**
     * Values: P5,P9
     */
    @JsonClass(generateAdapter = false)
    enum class ProofLevel(val value: kotlin.String) {
        @Json(name = "P5") P5("P5"),
        /**
         * Moshi's enum adapter throws when proofLevel holds any string other than "P5" or "P9".
         */
        @Json(name = "P9") P9("P9");
    }

}
