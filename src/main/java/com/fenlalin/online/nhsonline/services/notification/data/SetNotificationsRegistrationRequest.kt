package com.fenlalin.online.nhsonline.services.notification.data

/** The registration record the page asks the app to keep for one login id (JSON from the page). */
data class SetNotificationsRegistrationRequest(
    val nhsLoginId: String,
    val installationId: String? = null,
    val lastPromptedDateTime: String? = null,
    val optInPromptShown: Boolean? = null,
    val secondaryOptInPromptShown: Boolean? = null,
    val loggedInAfterOptInPrompt: Boolean? = null,
)
