package com.fenlalin.online.nhsonline

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences

/**
 * The device's notification settings: whether they are on, and whether the user was asked (below
 * API 33 there is no prompt, so notifications that are off were turned off by the user).
 */
class SystemNotificationSettings(private val context: Context) {
    fun areNotificationsEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun wasPermissionPrompted(): Boolean =
        Build.VERSION.SDK_INT < 33 || UserPreferences(context).getNotificationPermissionPrompted()

    fun isGranted(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}

/**
 * Notifications that are off count as denied once the user has been asked; before that they are
 * not determined.
 */
class PermissionStatusMapper {
    fun map(enabled: Boolean, prompted: Boolean): PermissionStatus = when {
        enabled -> PermissionStatus.AUTHORISED
        prompted -> PermissionStatus.DENIED
        else -> PermissionStatus.NOT_DETERMINED
    }
}

/**
 * Resolves the notification permission from the system settings. The request itself is made by
 * the UI (NotificationPermissionManager's requesting flow), so ensurePermission hands back the
 * settings to read the outcome from.
 */
class PermissionResolver(
    private val permissionStatusMapper: PermissionStatusMapper,
    private val systemNotificationSettings: SystemNotificationSettings,
) {
    fun getPermissionStatus(context: Context): PermissionStatus = permissionStatusMapper.map(
        systemNotificationSettings.areNotificationsEnabled(),
        systemNotificationSettings.wasPermissionPrompted(),
    )

    fun ensurePermission(): SystemNotificationSettings = systemNotificationSettings
}
