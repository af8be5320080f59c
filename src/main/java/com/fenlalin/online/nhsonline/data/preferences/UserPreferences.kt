package com.fenlalin.online.nhsonline.data.preferences

import android.content.Context

/** The values the app keeps between runs, in its private SharedPreferences. */
class UserPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    fun sessionId(): String = preferences.getString(SESSION_ID, "").orEmpty()

    fun setSessionId(value: String) = preferences.edit().putString(SESSION_ID, value).apply()

    fun accessToken(): String = preferences.getString(ACCESS_TOKEN, "").orEmpty()

    /** The alias of the registered biometric key; empty when none is registered. */
    fun getKeyId(): String = preferences.getString(KEY_ID, "").orEmpty()

    fun setKeyId(value: String) = preferences.edit().putString(KEY_ID, value).apply()

    fun setChallenge(value: String) = preferences.edit().putString(CHALLENGE, value).apply()

    fun setTokenAvailable(value: Boolean) = preferences.edit().putBoolean(TOKEN_AVAILABLE, value).apply()

    fun setRegRequestPath(value: String) = preferences.edit().putString(REG_REQUEST_PATH, value).apply()

    fun setRegResponsePath(value: String) = preferences.edit().putString(REG_RESPONSE_PATH, value).apply()

    fun clear() = preferences.edit().clear().apply()

    private companion object {
        const val SESSION_ID = "session_id"
        const val ACCESS_TOKEN = "access_token"
        const val KEY_ID = "key_id"
        const val CHALLENGE = "challenge"
        const val TOKEN_AVAILABLE = "token_available"
        const val REG_REQUEST_PATH = "reg_request_path"
        const val REG_RESPONSE_PATH = "reg_response_path"
    }
}
