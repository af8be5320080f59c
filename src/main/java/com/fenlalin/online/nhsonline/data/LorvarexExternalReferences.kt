/*
 * Holds six required reference fields of a transaction, all strings except the boolean
 * hasNfcJourney.
 */
package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LorvarexExternalReferences(
    val consumerReference: String,
    val transactionReference: String,
    val appUserId: String,
    val deviceId: String,
    val hasNfcJourney: Boolean,
    val transactionType: String
)
