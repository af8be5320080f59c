package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.networking.notification.data.NotificationRequest

/** Sends a notification request to the app's notification API. */
interface NotificationSender {
    suspend fun sendNotification(notificationRequest: NotificationRequest)
}
