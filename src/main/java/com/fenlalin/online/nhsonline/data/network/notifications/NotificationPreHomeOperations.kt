/*
 * Notification operations used before the home screen, adding prompt flags on top of the shared
 * base. Each method opens UserPreferences from the given context and reads or writes one stored
 * flag.
 */
package com.fenlalin.online.nhsonline.data.network.notifications

import android.content.Context
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences

class NotificationPreHomeOperations(inNhsEnvironment: NhsEnvironment) : SharedNotificationOperation(inNhsEnvironment) {

    private val nhsEnvironment = inNhsEnvironment

    /**
     * Held only in memory, and it starts as false for each instance.
     */
    var wasPromptedForNotificationPermission: Boolean = false

    fun getShowNotificationPrompt(context: Context): Boolean {
        return UserPreferences(context).getShowNotificationPrompt()
    }

    fun setShowNotificationPrompt(context: Context, value: Boolean) {
        UserPreferences(context).setShowNotificationPrompt(value)
    }

    fun setNotificationPromptShown(context: Context, value: Boolean) {
        UserPreferences(context).setNotificationPromptShown(value)
    }
}
