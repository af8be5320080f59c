/*
 * A log entry of level, message and timestamp strings, which Moshi reads and writes as JSON.
 */
package com.fenlalin.online.nhsonline.services.logging

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoggingRequest(
    var level: String,
    var message: String,
    var timeStamp: String
)
