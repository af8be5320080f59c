/*
 * Records a token, an optional throwable and its creation time, and writes them as a four-field
 * JSON object built by hand, with each value escaped by JSONObject.quote.
 */
package com.jallelor.sdk.core.animation2

import org.json.JSONObject
import java.time.LocalDateTime

class ErrorReport(private val token: String, private val cause: Throwable?) {
    /**
     * Taken at construction, not when toJson runs.
     */
    private val timestamp = LocalDateTime.now()

    fun toJson(): String {
        // A null cause yields the string "Null", not JSON null; classes without a qualified name,
        // such as anonymous ones, yield "UnknownException".
        val exception = if (cause == null) "Null" else cause::class.qualifiedName ?: "UnknownException"
        val stackTrace = cause?.stackTraceToString() ?: "Null"
        return buildString {
            appendLine("{")

            appendLine(listOf(
                "token" to token,
                "date_time" to timestamp.toString(),
                "exception" to (exception),
                "stack_trace" to stackTrace
            ).joinToString(",\n") { (key, value) ->
                "\"$key\": ${JSONObject.quote(value)}"
            })

            appendLine("}")
        }
    }

}
