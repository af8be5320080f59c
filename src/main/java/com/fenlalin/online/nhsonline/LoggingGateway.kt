package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.services.logging.LoggingRequest

/** Sends a log entry to the server: detailed entries one by one, the others to the summary. */
interface LoggingGateway {
    suspend fun send(isDetailed: Boolean, request: LoggingRequest): LoggingResponse
}

/** The server's answer to a log entry: its HTTP status, and its body when it refused the entry. */
class LoggingResponse(private val code: Int, private val body: String) {
    fun isSuccessful(): Boolean = code in 200..299

    fun errorMessage(): String = "Logging request failed: $code $body"
}
