package com.fenlalin.online.nhsonline.data.network.notifications

import android.content.Context
import com.fenlalin.online.nhsonline.PermissionStatus
import com.fenlalin.online.nhsonline.services.notification.data.SetNotificationsRegistrationRequest

/** The notification calls the page's screens make; results for the page are JavaScript calls or JSON. */
interface NotificationOperations {
    fun getDeviceNotificationsStatus(context: Context): PermissionStatus

    suspend fun requestPnsToken(trigger: String, context: Context): String

    fun setNotificationsRegistration(context: Context, request: SetNotificationsRegistrationRequest)

    fun requestNotificationsRegistration(context: Context, nhsLoginId: String): String

    fun isNotificationPermissionGranted(context: Context): Boolean
}
