/*
 * Groups credentials, external references and transaction details as three required members of one
 * JSON object.
 */
package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LorvarexData(
    val credentials: LorvarexCredentials,
    val externalReferences: LorvarexExternalReferences,
    val transactionDetails: LorvarexTransactionDetails
)
