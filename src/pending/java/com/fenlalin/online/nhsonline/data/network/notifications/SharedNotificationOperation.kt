package com.fenlalin.online.nhsonline.data.network.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.google.gson.Gson
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.logger.NhsLogger
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.data.preferences.data.NotificationsRegistrationData
import com.fenlalin.online.nhsonline.data.utils.NHSLoggerProvider
import com.fenlalin.online.nhsonline.services.notification.DefaultNotificationManagerCompatWrapper
import com.fenlalin.online.nhsonline.services.notification.DefaultNotificationPermissionChecker
import com.fenlalin.online.nhsonline.services.notification.DeviceNotificationPermissionStatus
import com.fenlalin.online.nhsonline.services.notification.FirebaseMessagingWrapperImpl
import com.fenlalin.online.nhsonline.services.notification.NotificationsService
import com.fenlalin.online.nhsonline.services.notification.PlayServicesAvailabilityChecker
import com.fenlalin.online.nhsonline.services.notification.data.GetPnsTokenResult
import com.fenlalin.online.nhsonline.services.notification.data.NotificationAuthorisedResponse
import com.fenlalin.online.nhsonline.services.notification.data.SetNotificationsRegistrationRequest
import com.fenlalin.online.nhsonline.services.notification.enums.NotificationStatus

/**
 * Notification logic shared by the pre-home and home variants; results are returned as JavaScript
 * calls for the web layer.
 */
abstract class SharedNotificationOperation(inNhsEnvironment: NhsEnvironment) : NotificationOperations {

    private val notificationsServices = NotificationsService(
        nhsEnvironment = inNhsEnvironment,
        playServicesAvailabilityChecker = PlayServicesAvailabilityChecker(),
        firebaseMessaging = FirebaseMessagingWrapperImpl()
    )

    override fun getDeviceNotificationsStatus(context: Context): NotificationStatus {
        return DeviceNotificationPermissionStatus(
            DefaultNotificationPermissionChecker(),
            DefaultNotificationManagerCompatWrapper(context)
        ).getDeviceNotificationsStatus(context)
    }

    /**
     * Checks run in this order: service availability, then device permission, then token fetch, so
     * no token is requested when either earlier check fails.
     */
    override suspend fun requestPnsToken(trigger: String, context: Context): String {
        if (!notificationsServices.notificationServiceAvailable(context)) {
            // Gson turns the lowercased status into a quoted, escaped JavaScript string literal.
            return "window.nativeAppCallbacks.notificationsSettingsStatus(${Gson().toJson(NotificationStatus.SERVICE_ERROR.toString().lowercase())})"
        }

        // When permission is denied the previously stored token is reported, and nothing new is
        // fetched or saved.
        if (getDeviceNotificationsStatus(context) == NotificationStatus.DENIED) {
            NHSLoggerProvider.getNHSLogger()?.log(
                "Notification status is denied, returning unauthorised",
                "Failed to get Pns Token"
            )
            return "window.nativeAppCallbacks.notificationsUnauthorised(${Gson().toJson(UserPreferences(context).getDevicePnsToken())})"
        }

        val getPnsTokenResult = notificationsServices.getPnsToken(context)

        return when (getPnsTokenResult) {
            is GetPnsTokenResult.Authorised -> {
                val notificationsAuthorisedResponse = NotificationAuthorisedResponse(
                    trigger,
                    getPnsTokenResult.devicePns,
                    getPnsTokenResult.deviceType
                )
                // The token is only stored on the authorised path; on any other result the stored
                // value stays as it was.
                UserPreferences(context).setDevicePnsToken(getPnsTokenResult.devicePns)
                "window.nativeAppCallbacks.notificationsAuthorised(${Gson().toJson(notificationsAuthorisedResponse)})"
            }
            else -> {
                "window.nativeAppCallbacks.notificationsUnauthorised(${Gson().toJson(UserPreferences(context).getDevicePnsToken())})"
            }
        }
    }

    /**
     * Registration is stored per NHS login ID; showNotificationPrompt is not taken from the
     * request.
     */
    override fun setNotificationsRegistration(context: Context, request: SetNotificationsRegistrationRequest) {
        val notificationsRegistrationData = NotificationsRegistrationData(
            lastPromptedDateTime = request.getLastPromptedDateTime(),
            installationId = request.getInstallationId(),
            optInPromptShown = request.getOptInPromptShown()
        )

        UserPreferences(context).setNotificationsRegistration(request.getNhsLoginId(), notificationsRegistrationData)
    }

    /**
     * showNotificationPrompt is filled from the stored prompt-shown flag, not from the per-user
     * registration record.
     */
    override fun requestNotificationsRegistration(context: Context, nhsLoginId: String): String {
        val notificationsRegistration = UserPreferences(context).getNotificationsRegistration(nhsLoginId)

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
     * The channel is created only once permission is granted, and again on every granted check.
     */
    override fun isNotificationPermissionGranted(context: Context): Boolean {
        val isNotificationPermissionGranted = DeviceNotificationPermissionStatus(
            DefaultNotificationPermissionChecker(),
            DefaultNotificationManagerCompatWrapper(context)
        ).getNotificationPermissionChecker().isNotificationPermissionGranted(context)

        if (isNotificationPermissionGranted) {
            createNotificationChannel(context)
        }
        return isNotificationPermissionGranted
    }

    /**
     * Creating a channel with an existing ID does not reset its importance; only name and
     * description can change afterwards.
     */
    fun createNotificationChannel(context: Context) {
        val name = "NHS Notifications"
        val descriptionText = "Notifications from the NHS."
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

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

        // If the system service is not a NotificationManager, no channel is created and no error
        // is raised.
        notificationManager?.createNotificationChannel(channel)
    }
}
