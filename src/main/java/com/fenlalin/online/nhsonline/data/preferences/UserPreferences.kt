package com.fenlalin.online.nhsonline.data.preferences

import android.content.Context

/** The values the app keeps between runs, in its private SharedPreferences. */
class UserPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    fun sessionId(): String = preferences.getString(SESSION_ID, "").orEmpty()

    fun setSessionId(value: String) = preferences.edit().putString(SESSION_ID, value).apply()

    fun accessToken(): String = preferences.getString(ACCESS_TOKEN, "").orEmpty()

    fun setAccessToken(value: String) = preferences.edit().putString(ACCESS_TOKEN, value).apply()

    fun clear() = preferences.edit().clear().apply()

    private companion object {
        const val SESSION_ID = "session_id"
        const val ACCESS_TOKEN = "access_token"
    }
}
