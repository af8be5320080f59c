package com.fenlalin.online.nhsonline

import android.content.Context
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences

/**
 * The notification work behind NotificationPermissionManager: the bridge's status, token and
 * registration calls, and the prompt flags kept in user preferences.
 */
class NotificationHelper(nhsEnvironment: NhsEnvironment) : NotificationsBridge(nhsEnvironment) {

    /** Held only in memory: set when the system dialog has been asked for in this run. */
    private var permissionRequested: Boolean = false

    fun areNotificationsEnabled(context: Context): Boolean =
        SystemNotificationSettings(context).areNotificationsEnabled()

    fun getSettingsStatus(context: Context): PermissionStatus = getPermissionStatus(context)

    fun onPermissionGranted(context: Context) {
        createNotificationChannel(context)
    }

    fun isFirstLaunch(context: Context): Boolean = UserPreferences(context).isNotificationFirstLaunch()

    fun setFirstLaunch(context: Context, firstLaunch: Boolean) {
        UserPreferences(context).setNotificationFirstLaunch(firstLaunch)
    }

    fun setPermissionPrompted(context: Context, prompted: Boolean) {
        UserPreferences(context).setNotificationPermissionPrompted(prompted)
    }

    fun setPermissionRequested(requested: Boolean) {
        permissionRequested = requested
    }
}
