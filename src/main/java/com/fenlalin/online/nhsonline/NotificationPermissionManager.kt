/*
 * Bridges Android notification permission and settings state to a web page by calling
 * window.nativeAppCallbacks functions through an attached WebViewProtocol. Storage, registration
 * and status lookups go to NotificationHelper, while four StateFlows hold granted, requesting,
 * settings-changed and system-enabled values that callers read or set. A WebViewProtocol must be
 * attached with attachWebView or setWebViewProtocol first; until then every JavaScript send is
 * skipped. In the prompt path, checkAndPromptPermission raises the requesting flag, the caller
 * reports the dialog outcome through onPermissionResult, and that releases a waiting coroutine,
 * which marks the prompt done and pushes settings status to the page.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.services.notification.data.SetNotificationsRegistrationRequest
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class NotificationPermissionManager @Inject constructor(
    nhsEnvironment: NhsEnvironment,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val gson = Gson()
    private val notificationHelper = NotificationHelper(nhsEnvironment)
    /**
     * Null means no permission result has been recorded yet; only onPermissionResult sets it, and
     * once non-null it stays non-null, so later waits in checkAndPromptPermission resume at once.
     */
    private val permissionGrantedState = MutableStateFlow<Any?>(null)

    private val permissionGrantedFlow: StateFlow<Any?> = permissionGrantedState.asStateFlow()
    private val permissionRequestingState = MutableStateFlow<Any?>(false)

    private val permissionRequestingFlow: StateFlow<Any?> = permissionRequestingState.asStateFlow()
    private val settingsChangedState = MutableStateFlow<Any?>(false)

    private val settingsChangedFlow: StateFlow<Any?> = settingsChangedState.asStateFlow()
    /**
     * Must always hold a Boolean because getNotificationsChange casts it; it starts false and only
     * setSystemEnabled writes it.
     */
    private val systemEnabledState = MutableStateFlow<Any?>(false)

    private val systemEnabledFlow: StateFlow<Any?> = systemEnabledState.asStateFlow()
    /**
     * Reading it through getWebViewProtocol before attachment throws
     * UninitializedPropertyAccessException; every other method checks isInitialized first.
     */
    private lateinit var webViewProtocol: WebViewProtocol
    /**
     * Captured once at construction and afterwards changed only by onPermissionResult.
     */
    private var notificationsEnabled: Boolean = notificationHelper.areNotificationsEnabled(context)

    /**
     * The helper's JSON is inserted unquoted as the JavaScript argument, so it must already be a
     * valid literal; without an attached web view the registration is dropped.
     */
    fun sendRegistrationToWebView(nhsLoginId: String) {
        val registration = notificationHelper.getRegistrationJson(context, nhsLoginId)

        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.setNotificationsRegistration($registration)"
            ) { logRegistrationResult(it) }
        }
    }

    fun saveRegistration(payload: String) {
        // A payload that parses to null is ignored, but malformed JSON makes Gson throw, and that
        // exception reaches the caller.
        val registrationRequest =
            gson.fromJson(payload, SetNotificationsRegistrationRequest::class.java)
        if (registrationRequest != null) {
            notificationHelper.saveRegistration(context, registrationRequest)
        }
    }

    /**
     * Compares the live system setting with the last value given to setSystemEnabled, e.g. stored
     * false and now enabled gives TURNED_ON, while equal values give NOT_CHANGED.
     */
    fun getNotificationsChange(): NotificationSettingChange {
        val currentlyEnabled = areNotificationsEnabled()
        val wasEnabled = systemEnabledState.value as Boolean

        return when {
            currentlyEnabled && !wasEnabled -> NotificationSettingChange.TURNED_ON
            !currentlyEnabled && wasEnabled -> NotificationSettingChange.TURNED_OFF
            else -> NotificationSettingChange.NOT_CHANGED
        }
    }

    fun areNotificationsEnabled(): Boolean {
        return notificationHelper.areNotificationsEnabled(context)
    }

    fun getNotificationHelper(): NotificationHelper {
        return notificationHelper
    }

    /**
     * Notification posting is a runtime permission only from API 33, so the permission name is
     * returned only there.
     */
    fun getPostNotificationsPermission(): String {
        return if (Build.VERSION.SDK_INT >= 33) {
            "android.permission.POST_NOTIFICATIONS"
        } else {
            ""
        }
    }

    fun getSettingsChangedFlow(): StateFlow<Any?> {
        return settingsChangedFlow
    }

    /**
     * The status lookup and its JavaScript send both run on ioDispatcher; if either throws, the
     * error is logged when a logger exists and the page is told notifications are unauthorised
     * instead.
     */
    fun fetchPushToken(trigger: String, ioDispatcher: CoroutineDispatcher) {
        viewModelScope.launch {
            try {
                withContext(ioDispatcher) {
                    val status = notificationHelper.reportStatus(trigger, context)

                    if (::webViewProtocol.isInitialized) {
                        webViewProtocol.evaluateJavascript(status) { logEvalResult(it) }
                    }
                }
            } catch (e: Exception) {
                val logger = LoggerProvider.getLogger()
                logger?.log(e.toString(), "Failed to get Pns Token")

                if (::webViewProtocol.isInitialized) {
                    webViewProtocol.evaluateJavascript("window.nativeAppCallbacks.notificationsUnauthorised()") {
                        logPushTokenResult(
                            it
                        )
                    }
                }
            }
        }
    }

    fun getPermissionRequestingFlow(): StateFlow<Any?> {
        return permissionRequestingFlow
    }

    fun getPermissionGrantedFlow(): StateFlow<Any?> {
        return permissionGrantedFlow
    }

    fun getWebViewProtocol(): WebViewProtocol {
        return webViewProtocol
    }

    fun attachWebView(webViewProtocol: WebViewProtocol) {
        setWebViewProtocol(webViewProtocol)
    }

    /**
     * Results for any other permission are ignored; setting the granted flow to non-null is what
     * releases the coroutine waiting in checkAndPromptPermission.
     */
    fun onPermissionResult(isGranted: Boolean, permission: String) {
        if (permission == "android.permission.POST_NOTIFICATIONS") {
            permissionGrantedState.value = isGranted
            permissionRequestingState.value = false
            notificationsEnabled = isGranted

            if (isGranted) {
                notificationHelper.onPermissionGranted(context)
            }
        }
    }

    fun setSettingsChanged(changed: Boolean) {
        settingsChangedState.value = changed
    }

    fun checkAndPromptPermission(promptForPermission: String) {
        val isFirstLaunch = notificationHelper.isFirstLaunch(context)

        // String.toBoolean is true only for "true" in any letter case, so "True" prompts but "yes"
        // or "1" do not; if notifications are already enabled here, neither branch sends status.
        if (Build.VERSION.SDK_INT >= 33 && isFirstLaunch && promptForPermission.toBoolean()) {
            if (!notificationHelper.areNotificationsEnabled(context)) {
                permissionRequestingState.value = true
                notificationHelper.setPermissionRequested(true)

                // Waits until a permission result has been recorded, then reports the status
                viewModelScope.launch {
                    // Suspends until onPermissionResult records an outcome, or until
                    // viewModelScope is cancelled when the ViewModel is cleared.
                    getPermissionGrantedFlow().first { it != null }

                    // Marking the prompt done and clearing first launch only after a result means
                    // an abandoned prompt keeps isFirstLaunch true for the next call.
                    notificationHelper.setPermissionPrompted(context, true)
                    notificationHelper.setFirstLaunch(context, false)

                    // Takes a snapshot of the current value, so later status changes are not
                    // pushed from here.
                    val status = notificationHelper.getSettingsStatus(context).value

                    if (::webViewProtocol.isInitialized) {
                        val status_object = Gson().toJson(status)
                        webViewProtocol.evaluateJavascript(
                            "window.nativeAppCallbacks.notificationsSettingsStatus($status_object)"
                        ) { logStatusResult(it) }
                    }
                }
            }
        } else {
            // Runs when the prompt conditions fail, sending the current status at once without
            // waiting for any permission result.
            val status = notificationHelper.getSettingsStatus(context).value

            if (::webViewProtocol.isInitialized) {
                val status_object = Gson().toJson(status)
                webViewProtocol.evaluateJavascript(
                    "window.nativeAppCallbacks.notificationsSettingsStatus($status_object)"
                ) { logUnauthorisedResult(it) }
            }
        }
    }

    fun setSystemEnabled(enabled: Boolean) {
        systemEnabledState.value = enabled
    }

    fun setWebViewProtocol(webViewProtocol: WebViewProtocol) {
        this.webViewProtocol = webViewProtocol
    }

    /**
     * Hiding clears the request, so the system dialog is not shown; MainActivity hides it on every
     * resume after a cold start.
     */
    fun setNotificationPromptHidden(hidden: Boolean) {
        permissionRequestingState.value = !hidden
    }

    /**
     * Both values are read before either is written; the stored web preference goes into
     * systemEnabledState and the live system setting into UserPreferences.
     */
    fun refreshNotificationStatus() {
        val currentSystemEnabled = areNotificationsEnabled()
        val currentWebEnabled = UserPreferences(context).getNotificationsEnabled()

        setSystemEnabled(currentWebEnabled)
        UserPreferences(context).setNotificationsEnabled(currentSystemEnabled)
    }

    companion object {
        private fun logEvalResult(value: String?) {
        }

        private fun logRegistrationResult(value: String?) {
        }

        private fun logStatusResult(value: String?) {
        }

        private fun logUnauthorisedResult(value: String?) {
        }

        private fun logPushTokenResult(value: String?) {
        }
    }
}
