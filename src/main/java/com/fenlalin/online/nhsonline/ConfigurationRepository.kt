package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.networking.configuration.data.ConfigurationApiResponse
import com.google.gson.Gson
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * The app configuration, fetched from the API host of the environment in use, and the update check
 * that rests on it.
 */
class ConfigurationRepository @Inject constructor(
    private val environmentRepository: NhsEnvironmentRepository,
) {
    private val gson = Gson()

    /**
     * True when this build's version is older than the minimum supported Android version that the
     * configuration names; false when it names none. A failed request throws.
     */
    suspend fun isAppUpdateRequired(): Boolean {
        val minimumVersion = getConfiguration().minimumSupportedAndroidVersion ?: return false
        return AppVersion.isOlderThan(BuildConfig.VERSION_NAME, minimumVersion)
    }

    private suspend fun getConfiguration(): ConfigurationApiResponse = withContext(Dispatchers.IO) {
        val api = environmentRepository.getEnvironment().apiConfiguration
        val request = Request.Builder().url(api.baseUrl() + CONFIGURATION_PATH).build()
        apiClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Configuration request failed: ${response.code}")
            gson.fromJson(response.body!!.string(), ConfigurationApiResponse::class.java)
        }
    }

    private companion object {
        const val CONFIGURATION_PATH = "/v1/configuration"
    }
}
