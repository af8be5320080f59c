package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.JsonClass

import com.lorvarex.sdk.api.DocumentType

/**
 * documentType must name a DocumentType constant and cannot be omitted.
 */
@JsonClass(generateAdapter = true)
data class LorvarexTransactionDetails(
    val documentType: DocumentType
)
