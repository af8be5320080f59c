package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsapi.models.V1SessionGet200Response
import com.fenlalin.online.nhsonline.networking.session.data.SessionRequest
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import java.io.IOException
import java.time.OffsetDateTime
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The app API refused to create a session: its status code and the service-desk reference it gave. */
class SessionCreationException(val code: Int, val serviceDeskReference: String) :
    IOException("Create session failed: $code, reference $serviceDeskReference")

/** Creates the app session on the API host of the environment in use, from the login's code and verifier. */
class SessionRepository @Inject constructor(
    private val environmentRepository: NhsEnvironmentRepository,
) {
    private val gson = GsonBuilder()
        .registerTypeAdapter(OffsetDateTime::class.java, JsonDeserializer { json, _, _ -> OffsetDateTime.parse(json.asString) })
        .create()

    suspend fun createSession(sessionRequest: SessionRequest): V1SessionGet200Response = withContext(Dispatchers.IO) {
        val api = environmentRepository.getEnvironment().apiConfiguration
        val request = Request.Builder()
            .url(api.baseUrl() + SESSION_PATH)
            .post(gson.toJson(sessionRequest).toRequestBody(jsonMediaType))
            .build()
        apiClient.newCall(request).execute().use { response ->
            val body = response.body!!.string()
            if (!response.isSuccessful) {
                // The reference is read when the error body carries one.
                val reference = runCatching { gson.fromJson(body, JsonObject::class.java).get(REFERENCE).asString }
                throw SessionCreationException(response.code, reference.getOrDefault("N/A"))
            }
            gson.fromJson(body, V1SessionGet200Response::class.java)
        }
    }

    private companion object {
        const val SESSION_PATH = "/v1/session"
        const val REFERENCE = "serviceDeskReference"
    }
}
