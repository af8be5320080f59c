package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.services.logging.LoggingRequest
import com.squareup.moshi.Moshi
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The logging endpoints on the API host of the environment in use. The environment is looked up at
 * the first entry, so setting the logger when the app starts does not build it.
 */
class LoggingEndpoints @Inject constructor(
    private val environmentRepository: Lazy<NhsEnvironmentRepository>,
) {
    private val adapter = Moshi.Builder().build().adapter(LoggingRequest::class.java)

    suspend fun sendDetailed(request: LoggingRequest) = post(DETAILED_PATH, request)

    suspend fun sendSummary(request: LoggingRequest) = post(SUMMARY_PATH, request)

    private suspend fun post(path: String, logRequest: LoggingRequest) = withContext(Dispatchers.IO) {
        val api = environmentRepository.get().getEnvironment().apiConfiguration
        val request = Request.Builder()
            .url(api.baseUrl() + path)
            .post(adapter.toJson(logRequest).toRequestBody(jsonMediaType))
            .build()
        apiClient.newCall(request).execute().use { response ->
            LoggingResponse(response.code, response.body?.string().orEmpty())
        }
    }

    private companion object {
        const val DETAILED_PATH = "/v1/log/detailed"
        const val SUMMARY_PATH = "/v1/log/summary"
    }
}
