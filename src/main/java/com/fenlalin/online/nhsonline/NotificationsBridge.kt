package com.fenlalin.online.nhsonline

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.google.gson.Gson

import com.fenlalin.online.nhsonline.data.preferences.data.NotificationsRegistrationData
import com.fenlalin.online.nhsonline.services.notification.data.NotificationAuthorisedResponse
import com.fenlalin.online.nhsonline.services.notification.data.SetNotificationsRegistrationRequest

/**
 * The base side of the bridge for accessing things to do with notifications.
 */
abstract class NotificationsBridge(
    inNhsEnvironment: NhsEnvironment,
    private val notificationsServices: TokenRetriever = TokenRetriever(
        inNhsEnvironment,
        GoogleApiAvailabilityChecker(),
        FirebaseMessagingWrapper()
    )
) {

    companion object {
        private const val CHANNEL_ID = "101"
        private const val DEVICE_TYPE = "android"

        /**
         * Returns a JavaScript call for the web view. Checks run in order, and the first failure
         * decides the result: Play services missing gives a status error, denied permission gives
         * unauthorised, and a failed token fetch also gives unauthorised.
         */
        internal suspend fun reportNotificationStatus(
            notificationsBridge: NotificationsBridge,
            nhsLoginId: String,
            context: Context
        ): String {
            val notificationsAreSupported = notificationsBridge
                .notificationsServices
                .isPlayServicesAvailable(context)
            if (!notificationsAreSupported) {
                // Gson encodes the lowercased status as a quoted JSON string, so the call receives
                // one string argument.
                return "window.nativeAppCallbacks.notificationsSettingsStatus(" +
                    Gson().toJson(PermissionStatus.SERVICE_ERROR.toString().lowercase()) + ")"
            }

            val permissionStatus =
                notificationsBridge.getPermissionStatus(context)
            if (permissionStatus == PermissionStatus.DENIED) {
                LoggerProvider.getLogger()?.log(
                    context = "Notification status is denied, returning unauthorised",
                    message = "User denied access to notifications",
                    logLevel = LogLevel.INFORMATION
                )
                // The denied path reports the login id stored in preferences, not the nhsLoginId
                // passed in.
                return "window.nativeAppCallbacks.notificationsUnauthorised(" +
                    Gson().toJson(UserPreferences(context).getCurrentLoginId()) + ")"
            }

            val fetchResult =
                notificationsBridge.notificationsServices.fetchToken(context)
            return if (fetchResult is FetchResult.Success) {
                val response = NotificationAuthorisedResponse(
                    nhsLoginId,
                    fetchResult.value.token,
                    DEVICE_TYPE
                )
                // The token is saved only when the fetch succeeds. The authorised payload carries
                // the caller's nhsLoginId with the token and the device type.
                UserPreferences(context).setDevicePnsToken(fetchResult.value.token)
                "window.nativeAppCallbacks.notificationsAuthorised(" + Gson().toJson(response) + ")"
            } else {
                "window.nativeAppCallbacks.notificationsUnauthorised(" +
                    Gson().toJson(UserPreferences(context).getCurrentLoginId()) + ")"
            }
        }
    }

    fun createNotificationChannel(context: Context) {
        check(CHANNEL_ID.isNotEmpty()) {
            "Expected configuration of notification channel to be set but was null or empty."
        }
        // An empty channel id throws IllegalStateException before any channel is built.
        val channelId = checkNotNull(CHANNEL_ID.takeIf { it.isNotEmpty() }) {
            "Expected configuration of notification channel to be set but was null or empty."
        }
        val name = context.getString(R.string.notificationChannel)
        val descriptionText = "Notifications from Example Health."
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel =
            NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
                setShowBadge(true)
            }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // If the system service is not a NotificationManager, no channel is created and no error
        // is raised.
        notificationManager?.createNotificationChannel(channel)
    }

    /**
     * Gets the current status of notification permissions
     *
     * @param context the context to query the place with
     * @return the status
     */
    open fun getPermissionStatus(context: Context): PermissionStatus =
        PermissionResolver(
            permissionStatusMapper = PermissionStatusMapper(),
            systemNotificationSettings = SystemNotificationSettings(context)
        )
            .getPermissionStatus(context)

    /**
     * Ensures that notification permissions have been requested if possible and
     * creates a notification channel
     * if the permission is granted
     *
     * @param context the context to query the place with
     * @return true if permission is granted after calling this
     */
    open fun ensureNotificationPermission(context: Context): Boolean {
        val result =
            PermissionResolver(
                permissionStatusMapper = PermissionStatusMapper(),
                systemNotificationSettings = SystemNotificationSettings(context)
            )
                .ensurePermission()
        val permissionGranted = result.isGranted(context)
        // The channel is created only when permission is granted after the request.
        if (permissionGranted) {
            createNotificationChannel(context)
        }
        return permissionGranted
    }

    /**
     * Gets any needed registration data from the installation
     *
     * @param context the context to query the place with
     * @param nhsLoginId the user's id whose data we want
     * @return the registration data
     */
    open fun getRegistrationJson(context: Context, nhsLoginId: String): String {
        val registrationData =
            UserPreferences(context).getRegistrationData(nhsLoginId)
        // The stored per-user record is copied field by field. The device's current installation
        // id from preferences is added as the last positional argument.
        val appPreference =
            com.fenlalin.online.nhsonline.data.preferences.data.NotificationsRegistrationData(
                lastPromptedDateTime = registrationData.lastPromptedDateTime,
                installationId = registrationData.installationId,
                optInPromptShown = registrationData.optInPromptShown,
                secondaryOptInPromptShown = registrationData.secondaryOptInPromptShown,
                loggedInAfterOptInPrompt = registrationData.loggedInAfterOptInPrompt,
                UserPreferences(context).getInstallationId()
            )
        return Gson().toJson(appPreference)
    }

    /**
     * Reports the current status of notification permissions to the web
     *
     * @param existingLoginId the existing login id to re-send
     * @param context the context to query the place with
     * @return the injected JS call
     */
    open suspend fun reportStatus(existingLoginId: String, context: Context): String {
        return reportNotificationStatus(this, existingLoginId, context)
    }

    /**
     * Saves the notification registration data supplied from web
     *
     * @param context the context to query the place with
     * @param request the registration data to save
     */
    open fun saveRegistration(context: Context, request: SetNotificationsRegistrationRequest) {
        // The record is stored under the login id carried in the request, which becomes the
        // current login id that the unauthorised reply reports.
        UserPreferences(context).setCurrentLoginId(request.nhsLoginId)
        UserPreferences(context).saveRegistrationData(
            request.nhsLoginId,
            NotificationsRegistrationData(
                installationId = request.installationId,
                lastPromptedDateTime = request.lastPromptedDateTime,
                optInPromptShown = request.optInPromptShown,
                secondaryOptInPromptShown = request.secondaryOptInPromptShown,
                loggedInAfterOptInPrompt = request.loggedInAfterOptInPrompt
            )
        )
    }
}
