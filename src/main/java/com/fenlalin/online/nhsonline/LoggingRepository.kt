/*
 * Turns a message into a LoggingRequest stamped with the current time, sends it through the
 * gateway, and throws when the gateway reports failure.
 */
package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.services.logging.LoggingRequest
import java.time.OffsetDateTime

class LoggingRepository(
    private val loggingDataSource: LoggingGateway
) : LoggingApi {
    override suspend fun logRequest(
        message: String,
        level: LogLevel,
        immediate: Boolean
    ) {
        val requestLevel = level.toRequestLevel()
        val currentDate: OffsetDateTime = OffsetDateTime.now()
        // OffsetDateTime.toString gives ISO-8601 text that includes the local offset.
        val dateAsString: String = currentDate.toString()

        val request = LoggingRequest(
            timeStamp = dateAsString,
            level = requestLevel,
            message = message
        )

        val response = loggingDataSource.send(
            immediate,
            request
        )

        if (response.isSuccessful()) return

        // The message is the string form of errorMessage(), so a null error text becomes the word
        // null.
        throw Exception("${response.errorMessage()}")
    }
}
