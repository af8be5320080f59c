package com.fenlalin.online.nhsonline.data

import com.squareup.moshi.JsonClass

/**
 * Moshi generates LorvarexCredentialsJsonAdapter for this class. Both fields are required and must
 * not be null.
 */
@JsonClass(generateAdapter = true)
data class LorvarexCredentials(
    val hostUrl: String,
    val token: String
)
