package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.JsonClass

import identity.paycasso.core.model.document.PaycassoDocumentType

/**
 * documentType must name a PaycassoDocumentType constant and cannot be omitted.
 */
@JsonClass(generateAdapter = true)
data class LorvarexTransactionDetails(
    val documentType: PaycassoDocumentType
)
