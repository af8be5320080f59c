/*
 * Implements NotificationSender by forwarding each request straight to notificationApi and
 * returning that call's result unchanged.
 */
package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.networking.notification.data.NotificationRequest

class NotificationRequestSender(
    val notificationApi: NotificationApi
): NotificationSender {

    override suspend fun sendNotification(
        notificationRequest: NotificationRequest
    ) = notificationApi.sendNotification(notificationRequest)
}
