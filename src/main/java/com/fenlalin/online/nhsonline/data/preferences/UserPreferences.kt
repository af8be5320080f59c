package com.fenlalin.online.nhsonline.data.preferences

import android.Manifest
import android.content.Context
import com.fenlalin.online.nhsonline.data.preferences.data.NotificationsRegistrationData
import com.google.gson.Gson
import java.util.UUID

/** The values the app keeps between runs, in its private SharedPreferences. */
class UserPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    fun sessionId(): String = preferences.getString(SESSION_ID, "").orEmpty()

    fun setSessionId(value: String) = preferences.edit().putString(SESSION_ID, value).apply()

    fun accessToken(): String = preferences.getString(ACCESS_TOKEN, "").orEmpty()

    fun setAccessToken(value: String) = preferences.edit().putString(ACCESS_TOKEN, value).apply()

    fun getNotificationsEnabled(): Boolean = preferences.getBoolean(NOTIFICATIONS_ENABLED, false)

    fun setNotificationsEnabled(value: Boolean) = preferences.edit().putBoolean(NOTIFICATIONS_ENABLED, value).apply()

    /** The push token Firebase issued to this device (not a sign-in token). */
    fun getDevicePnsToken(): String = preferences.getString(DEVICE_PNS_TOKEN, "").orEmpty()

    fun setDevicePnsToken(value: String) = preferences.edit().putString(DEVICE_PNS_TOKEN, value).apply()

    fun getCurrentLoginId(): String = preferences.getString(CURRENT_LOGIN_ID, "").orEmpty()

    fun setCurrentLoginId(value: String) = preferences.edit().putString(CURRENT_LOGIN_ID, value).apply()

    /** An empty record when none was saved for this login id. */
    fun getRegistrationData(nhsLoginId: String): NotificationsRegistrationData =
        preferences.getString(NOTIFICATIONS_REGISTRATION + nhsLoginId, null)
            ?.let { Gson().fromJson(it, NotificationsRegistrationData::class.java) }
            ?: NotificationsRegistrationData()

    fun saveRegistrationData(nhsLoginId: String, value: NotificationsRegistrationData) =
        preferences.edit().putString(NOTIFICATIONS_REGISTRATION + nhsLoginId, Gson().toJson(value)).apply()

    /** A random id made on first use and kept for the life of the installation. */
    fun getInstallationId(): String = preferences.getString(INSTALLATION_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(INSTALLATION_ID, it).apply() }

    fun isNotificationFirstLaunch(): Boolean = preferences.getBoolean(NOTIFICATION_FIRST_LAUNCH, true)

    fun setNotificationFirstLaunch(value: Boolean) =
        preferences.edit().putBoolean(NOTIFICATION_FIRST_LAUNCH, value).apply()

    fun getNotificationPermissionPrompted(): Boolean = preferences.getBoolean(NOTIFICATION_PERMISSION_PROMPTED, false)

    fun setNotificationPermissionPrompted(value: Boolean) =
        preferences.edit().putBoolean(NOTIFICATION_PERMISSION_PROMPTED, value).apply()

    fun getShowNotificationPrompt(): Boolean = preferences.getBoolean(SHOW_NOTIFICATION_PROMPT, false)

    fun setShowNotificationPrompt(value: Boolean) = preferences.edit().putBoolean(SHOW_NOTIFICATION_PROMPT, value).apply()

    fun getNotificationPromptShown(): Boolean = preferences.getBoolean(NOTIFICATION_PROMPT_SHOWN, false)

    fun setNotificationPromptShown(value: Boolean) = preferences.edit().putBoolean(NOTIFICATION_PROMPT_SHOWN, value).apply()
    /** The alias of the registered biometric key; empty when none is registered. */
    fun getKeyId(): String = preferences.getString(KEY_ID, "").orEmpty()

    fun setKeyId(value: String) = preferences.edit().putString(KEY_ID, value).apply()

    fun setChallenge(value: String) = preferences.edit().putString(CHALLENGE, value).apply()

    fun setTokenAvailable(value: Boolean) = preferences.edit().putBoolean(TOKEN_AVAILABLE, value).apply()

    fun setRegRequestPath(value: String) = preferences.edit().putString(REG_REQUEST_PATH, value).apply()

    fun setRegResponsePath(value: String) = preferences.edit().putString(REG_RESPONSE_PATH, value).apply()

    /** Whether the user allowed the app's camera use for web pages (asked once, in the app's own dialog). */
    fun isCameraAccessAllowed(): Boolean = preferences.getBoolean(CAMERA_ACCESS_ALLOWED, false)

    fun setCameraAccessAllowed(value: Boolean) = preferences.edit().putBoolean(CAMERA_ACCESS_ALLOWED, value).apply()

    /** Whether the user allowed web pages to pick files from the device. */
    fun isFileAccessAllowed(): Boolean = preferences.getBoolean(FILE_ACCESS_ALLOWED, false)

    fun setFileAccessAllowed(value: Boolean) = preferences.edit().putBoolean(FILE_ACCESS_ALLOWED, value).apply()

    fun clear() = preferences.edit().clear().apply()

    fun isCalendarPermissionGranted(): Boolean = preferences.getBoolean(CALENDAR_PERMISSION_GRANTED, false)

    /** PermissionManager keeps each permission's state under the permission's name. */
    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    private companion object {
        const val CALENDAR_PERMISSION_GRANTED = Manifest.permission.WRITE_CALENDAR
        const val SESSION_ID = "session_id"
        const val ACCESS_TOKEN = "access_token"
        const val NOTIFICATIONS_ENABLED = "notifications_enabled"
        const val DEVICE_PNS_TOKEN = "device_pns_token"
        const val CURRENT_LOGIN_ID = "current_login_id"
        const val NOTIFICATIONS_REGISTRATION = "notifications_registration_"
        const val INSTALLATION_ID = "installation_id"
        const val NOTIFICATION_FIRST_LAUNCH = "notification_first_launch"
        const val NOTIFICATION_PERMISSION_PROMPTED = "notification_permission_prompted"
        const val SHOW_NOTIFICATION_PROMPT = "show_notification_prompt"
        const val NOTIFICATION_PROMPT_SHOWN = "notification_prompt_shown"
        const val KEY_ID = "key_id"
        const val CHALLENGE = "challenge"
        const val TOKEN_AVAILABLE = "token_available"
        const val REG_REQUEST_PATH = "reg_request_path"
        const val REG_RESPONSE_PATH = "reg_response_path"
        const val CAMERA_ACCESS_ALLOWED = "camera_access_allowed"
        const val FILE_ACCESS_ALLOWED = "file_access_allowed"
    }
}
