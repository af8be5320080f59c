package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.networking.notification.data.NotificationRequest
import com.google.gson.Gson
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The notification endpoint on the API host of the environment in use. */
class NotificationApi @Inject constructor(
    private val environmentRepository: NhsEnvironmentRepository,
) {
    private val gson = Gson()

    /** Posts the request as JSON; a response other than 2xx throws. */
    suspend fun sendNotification(notificationRequest: NotificationRequest) = withContext(Dispatchers.IO) {
        val api = environmentRepository.getEnvironment().apiConfiguration
        val request = Request.Builder()
            .url(api.baseUrl() + NOTIFICATION_PATH)
            .post(gson.toJson(notificationRequest).toRequestBody(jsonMediaType))
            .build()
        apiClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Notification request failed: ${response.code}")
        }
    }

    private companion object {
        const val NOTIFICATION_PATH = "/v1/notification"
    }
}
