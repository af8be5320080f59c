package com.fenlalin.online.nhsonline

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** The notification preferences kept in the app's database. */
class NotificationPreferencesProvider(
    private val databaseHelper: DatabaseHelper,
    private val context: Context,
) {
    /**
     * Records whether the app may post notifications now: the system setting, which from API 33
     * includes the POST_NOTIFICATIONS permission.
     */
    fun updatePermissionState() {
        val granted = NotificationManagerCompat.from(context).areNotificationsEnabled()
        databaseHelper.use {
            it.writableDatabase.execSQL(
                "INSERT OR REPLACE INTO ${DatabaseHelper.NOTIFICATION_PREFERENCES} (name, value) VALUES (?, ?)",
                arrayOf<Any>(PERMISSION_GRANTED, if (granted) 1 else 0),
            )
        }
    }

    private companion object {
        const val PERMISSION_GRANTED = "permission_granted"
    }
}
