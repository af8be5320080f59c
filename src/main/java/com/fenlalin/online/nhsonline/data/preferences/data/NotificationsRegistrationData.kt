package com.fenlalin.online.nhsonline.data.preferences.data

/**
 * A login id's notification registration as the page set it; the app adds the device's
 * installation id (or, on the pre-home screens, the prompt flag) when it hands the record back.
 */
data class NotificationsRegistrationData(
    val lastPromptedDateTime: String? = null,
    val installationId: String? = null,
    val optInPromptShown: Boolean? = null,
    val secondaryOptInPromptShown: Boolean? = null,
    val loggedInAfterOptInPrompt: Boolean? = null,
    val deviceInstallationId: String? = null,
    val showNotificationPrompt: Boolean? = null,
)
