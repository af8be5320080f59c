package com.fenlalin.online.nhsonline.services.notification.data

/** The page's notificationsAuthorised argument: who asked, the device's push token and its type. */
data class NotificationAuthorisedResponse(
    val trigger: String,
    val devicePns: String,
    val deviceType: String,
)
