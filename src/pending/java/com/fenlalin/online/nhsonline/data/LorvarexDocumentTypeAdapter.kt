/*
 * Maps a JSON string onto a PaycassoDocumentType constant for Moshi by its exact, case-sensitive
 * constant name. An unrecognised name does not throw: each such call reports it through the
 * onFailure callback, and the conversion yields null.
 */
package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.FromJson

import identity.paycasso.core.model.document.PaycassoDocumentType
import identity.paycasso.core.model.failure.ErrorInfo
import identity.paycasso.core.model.failure.FailureInfo

class LorvarexDocumentTypeAdapter(private val onFailure: (FailureInfo) -> Unit) {
    @FromJson
    fun fromJson(value: String) =
        try {
            PaycassoDocumentType.valueOf(value)
        } catch (exception: IllegalArgumentException) {
            onFailure(
                FailureInfo(
                    error = ErrorInfo(
                        message = "An unknown PaycassoDocumentType has been encountered: $value"
                    )
                )
            )
            null
        }
}
