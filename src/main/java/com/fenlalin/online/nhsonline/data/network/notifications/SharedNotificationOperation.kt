/*
 * Shared notification logic. It checks the device's notification permission, fetches a push token
 * through TokenRetriever and answers the web layer with JavaScript callback strings or JSON. The
 * token and the per-login registration data are kept in UserPreferences, which each method opens
 * afresh from the given Context.
 */
package com.fenlalin.online.nhsonline.data.network.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.google.gson.Gson
import com.fenlalin.online.nhsonline.FetchResult
import com.fenlalin.online.nhsonline.FirebaseMessagingWrapper
import com.fenlalin.online.nhsonline.GoogleApiAvailabilityChecker
import com.fenlalin.online.nhsonline.LoggerProvider
import com.fenlalin.online.nhsonline.PermissionResolver
import com.fenlalin.online.nhsonline.PermissionStatus
import com.fenlalin.online.nhsonline.PermissionStatusMapper
import com.fenlalin.online.nhsonline.R
import com.fenlalin.online.nhsonline.SystemNotificationSettings
import com.fenlalin.online.nhsonline.TokenRetriever
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.data.preferences.data.NotificationsRegistrationData
import com.fenlalin.online.nhsonline.services.notification.data.NotificationAuthorisedResponse
import com.fenlalin.online.nhsonline.services.notification.data.SetNotificationsRegistrationRequest

abstract class SharedNotificationOperation(inNhsEnvironment: NhsEnvironment) : NotificationOperations {

    /**
     * One retriever per instance, used both for the Play services check and for the token fetch in
     * requestPnsToken.
     */
    private val notificationsServices = TokenRetriever(
        nhsEnvironment = inNhsEnvironment,
        googleApiAvailabilityChecker = GoogleApiAvailabilityChecker(),
        firebaseMessagingWrapper = FirebaseMessagingWrapper()
    )

    /**
     * A new resolver is built on each call, so no status is cached here.
     */
    override fun getDeviceNotificationsStatus(context: Context): PermissionStatus {
        return PermissionResolver(
            PermissionStatusMapper(),
            SystemNotificationSettings(context)
        ).getPermissionStatus(context)
    }

    /**
     * Returns a JavaScript statement that calls window.nativeAppCallbacks. The checks run in
     * order: missing Play services gives notificationsSettingsStatus, and a DENIED permission
     * gives notificationsUnauthorised with the stored token. Only after both checks pass is a
     * token fetched.
     */
    override suspend fun requestPnsToken(trigger: String, context: Context): String {
        if (!notificationsServices.isPlayServicesAvailable(context)) {
            // Gson turns the lowercased status text into a quoted JSON string; for example, a
            // status that prints as SERVICE_ERROR becomes "service_error".
            return "window.nativeAppCallbacks.notificationsSettingsStatus(${Gson().toJson(PermissionStatus.SERVICE_ERROR.toString().lowercase())})"
        }

        if (getDeviceNotificationsStatus(context) == PermissionStatus.DENIED) {
            LoggerProvider.getLogger()?.log(
                "Notification status is denied, returning unauthorised",
                "Failed to get Pns Token"
            )
            // Reports the token stored by an earlier successful fetch, not a new one.
            return "window.nativeAppCallbacks.notificationsUnauthorised(${Gson().toJson(UserPreferences(context).getDevicePnsToken())})"
        }

        val getPnsTokenResult = notificationsServices.fetchToken(context)

        return when (getPnsTokenResult) {
            is FetchResult.Success -> {
                // The payload holds the trigger, the fetched token and the fixed device type, and
                // Gson serialises it into the callback argument.
                val notificationsAuthorisedResponse = NotificationAuthorisedResponse(
                    trigger,
                    getPnsTokenResult.value.token,
                    DEVICE_TYPE
                )
                // Stored so that later unauthorised callbacks can hand back this token.
                UserPreferences(context).setDevicePnsToken(getPnsTokenResult.value.token)
                "window.nativeAppCallbacks.notificationsAuthorised(${Gson().toJson(notificationsAuthorisedResponse)})"
            }
            else -> {
                "window.nativeAppCallbacks.notificationsUnauthorised(${Gson().toJson(UserPreferences(context).getDevicePnsToken())})"
            }
        }
    }

    /**
     * Persists the request's prompt time, installation id and opt-in flag under the request's
     * nhsLoginId.
     */
    override fun setNotificationsRegistration(context: Context, request: SetNotificationsRegistrationRequest) {
        val notificationsRegistrationData = NotificationsRegistrationData(
            lastPromptedDateTime = request.lastPromptedDateTime,
            installationId = request.installationId,
            optInPromptShown = request.optInPromptShown
        )

        UserPreferences(context).saveRegistrationData(request.nhsLoginId, notificationsRegistrationData)
    }

    /**
     * Returns the stored registration for nhsLoginId as JSON. Its showNotificationPrompt field is
     * filled from UserPreferences.getNotificationPromptShown, not from the stored record.
     */
    override fun requestNotificationsRegistration(context: Context, nhsLoginId: String): String {
        val notificationsRegistration = UserPreferences(context).getRegistrationData(nhsLoginId)

        val notificationsRegistrationData =
            NotificationsRegistrationData(
                lastPromptedDateTime = notificationsRegistration.lastPromptedDateTime,
                installationId = notificationsRegistration.installationId,
                optInPromptShown = notificationsRegistration.optInPromptShown,
                showNotificationPrompt = UserPreferences(context).getNotificationPromptShown()
            )

        return Gson().toJson(notificationsRegistrationData)
    }

    /**
     * The channel is created on every call that finds permission granted; re-creating a channel
     * with an existing id does not add a second one.
     */
    override fun isNotificationPermissionGranted(context: Context): Boolean {
        val isNotificationPermissionGranted = SystemNotificationSettings(context).isGranted(context)

        if (isNotificationPermissionGranted) {
            createNotificationChannel(context)
        }
        return isNotificationPermissionGranted
    }

    /**
     * Registers channel id "101" with its name from the notificationChannel string resource,
     * default importance and badges turned on.
     */
    fun createNotificationChannel(context: Context) {
        val name = context.getString(R.string.notificationChannel)
        val descriptionText = "Notifications from Example Health."
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        if ("101".isNullOrEmpty()) {
            throw IllegalStateException("Expected configuration of notification channel to be set but was null or empty.")
        }

        val channel = "101".takeIf { it.isNotEmpty() }?.let {
            NotificationChannel("101", name, importance)
                .apply {
                    description = descriptionText
                    setShowBadge(true)
                }
        } ?: throw IllegalStateException("Expected configuration of notification channel to be set but was null or empty.")

        // If the service is not a NotificationManager, the as? cast yields null instead of
        // throwing, and then no channel is registered.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

        notificationManager?.createNotificationChannel(channel)
    }

    private companion object {
        /**
         * Device type sent in every authorised token payload.
         */
        const val DEVICE_TYPE = "android"
    }
}
