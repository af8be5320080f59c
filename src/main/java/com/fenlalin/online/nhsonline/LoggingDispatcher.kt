/*
 * Routes each logging request to either the detailed or the summary endpoint of the injected
 * LoggingEndpoints, chosen per call.
 */
package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.services.logging.LoggingRequest

class LoggingDispatcher(
    private val loggingApi: LoggingEndpoints
) : LoggingGateway {
    /**
     * Returns whatever the selected endpoint call returns.
     */
    override suspend fun send(
        isDetailed: Boolean,
        request: LoggingRequest
    ) = when (isDetailed) {
        true -> loggingApi.sendDetailed(request)
        false -> loggingApi.sendSummary(request)
    }
}
