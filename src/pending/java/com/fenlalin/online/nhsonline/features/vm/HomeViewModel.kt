/*
 * Holds the state of the home screen that hosts the web app, and passes calls both ways between
 * native UI and the web app's JavaScript. Calls from the web app arrive through the login,
 * web-integration and web-error interface methods. These parse their JSON arguments with Gson and
 * set StateFlows that the UI observes. Native actions such as tab taps, back presses and alert
 * choices go the other way, as scripts evaluated through webViewProtocol. _currentWebView decides
 * whether a tap becomes a script at once, or first switches back to the home web view and is then
 * replayed. Downloads, calendar events and one-shot page targets are staged in fields, then
 * consumed and cleared when the user confirms or the script is built.
 */
package com.fenlalin.online.nhsonline.features.vm

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.fenlalin.online.nhsonline.MainActivity
import com.fenlalin.online.nhsonline.NhsApplication
import com.fenlalin.online.nhsonline.R
import com.fenlalin.online.nhsonline.PendingDeeplinkStore
import com.fenlalin.online.nhsonline.data.distribution.enums.WebviewSelected
import com.fenlalin.online.nhsonline.data.error.constants.ErrorConstants
import com.fenlalin.online.nhsonline.data.error.enum_.WebErrorType
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.gpsession.OnDemandGpSessionUrl
import com.fenlalin.online.nhsonline.data.network.gpsession.data.GpSessionDataIn
import com.fenlalin.online.nhsonline.data.network.gpsession.data.NhsLoginUpliftData
import com.fenlalin.online.nhsonline.data.network.notifications.NotificationPreHomeOperations
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.data.utils.NHSLoggerProvider
import com.fenlalin.online.nhsonline.data.utils.PerformanceLogRequest
import com.fenlalin.online.nhsonline.data.utils.UriUtils
import com.fenlalin.online.nhsonline.data.webIntegration.OpenWebIntegrationRequest
import com.fenlalin.online.nhsonline.features.calendar.AddEventToCalendarData
import com.fenlalin.online.nhsonline.features.calendar.AddEventToCalendarRequest
import com.fenlalin.online.nhsonline.features.fileDownload.DownloadRequest
import com.fenlalin.online.nhsonline.features.fileDownload.FileDownloadErrorTypes
import com.fenlalin.online.nhsonline.features.fileDownload.FileDownloadManager
import com.fenlalin.online.nhsonline.features.fileDownload.FileDownloadOperation
import com.fenlalin.online.nhsonline.features.fileDownload.downloadRequestJsonData
import com.fenlalin.online.nhsonline.features.fileDownload.fileNameInvalidChars
import com.fenlalin.online.nhsonline.features.intefaces.LoginInterface
import com.fenlalin.online.nhsonline.features.intefaces.WebErrorInterface
import com.fenlalin.online.nhsonline.features.intefaces.WebIntegrationInterface
import com.fenlalin.online.nhsonline.features.intefaces.WebViewProtocol
import com.fenlalin.online.nhsonline.ui.navigation.NhsHomeFooterButton
import com.fenlalin.online.nhsonline.ui.navigation.NhsHomeHeaderButton
import java.io.IOException
import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import utils.ConfigUtils

@Suppress("TooManyFunctions")
class HomeViewModel(
    val nhsEnvironment: NhsEnvironment,
    val application: Application
) : ViewModel(),
    LoginInterface,
    WebIntegrationInterface,
    WebErrorInterface {

    companion object {
        @Suppress("MagicNumber")
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Takes the application from the creation extras and casts it to NhsApplication,
                // so creation fails with ClassCastException under any other Application type.
                // Before the view model exists, it stores the current notification permission as
                // the "previous" permission. notifyNotificationSettingsChanged later repeats that
                // same store with the instance's own NotificationPreHomeOperations.
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as NhsApplication

                val operations = NotificationPreHomeOperations(application.nhsEnvironment)
                val notificationPermissionGranted =
                    operations.isNotificationPermissionGranted(application)
                UserPreferences(application).setPreviousNotificationPermission(notificationPermissionGranted)
                HomeViewModel(application.nhsEnvironment, application)
            }
        }
    }

    /**
     * Holds a header or footer tap made while a non-home web view was showing.
     * setMenuWebIntegration and setFooterTabWebIntegration read the value, null it and replay it
     * once the home web view is active again.
     */
    private var headerMenuValue: NhsHomeHeaderButton? = null
    var footerButtonValue: NhsHomeFooterButton? = null

    /**
     * Assigned only by createOnDemandGpSession. Because it is lateinit, reading it before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var onDemandGpRedirectUrl: String

    /**
     * Assigned by initializeWebViewProtocol. Most methods check ::webViewProtocol.isInitialized
     * and quietly drop their script until this has been set.
     */
    lateinit var webViewProtocol: WebViewProtocol

    var _navigateToLogout: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val navigateToLogout: StateFlow<Boolean> = _navigateToLogout.asStateFlow()

    var _reloadWebView = MutableStateFlow(false)
    val reloadWebView: StateFlow<Boolean> = _reloadWebView.asStateFlow()

    /**
     * -1 means no tab is highlighted. clearMenuBarItem writes -1 again, and setMenuBarItem writes
     * parsed indices.
     */
    private val _selectedTab = MutableStateFlow(-1)
    val selectedTab: StateFlow<Int> = _selectedTab.asStateFlow()

    /**
     * An empty string means no overlay. openBrowserOverlay stores the raw argument to show, and
     * resetShowOverLay empties it once the UI has handled it.
     */
    private val _showBrowserOverlay = MutableStateFlow("")
    val showBrowserOverlay: StateFlow<String> = _showBrowserOverlay.asStateFlow()

    var _showLogoutAlert = MutableStateFlow(false)
    val showLogoutAlert: StateFlow<Boolean> = _showLogoutAlert.asStateFlow()

    private val _showSessionExpiredAlert: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showSessionExpiredAlert: StateFlow<Boolean> = _showSessionExpiredAlert.asStateFlow()

    private val _showSessionExpiredBanner: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showSessionExpiredBanner: StateFlow<Boolean> = _showSessionExpiredBanner.asStateFlow()

    private val gson = Gson()

    // Unread Messages Indicator flag
    private val _hasUnreadMessages = MutableStateFlow(false)
    val hasUnreadMessages: StateFlow<Boolean> = _hasUnreadMessages.asStateFlow()

    private val _onDemandGpSessionUrl = MutableStateFlow("")
    var onDemandGpSessionUrl: StateFlow<String> = _onDemandGpSessionUrl.asStateFlow()

    /**
     * JSON of the GP return URL's query parameters, written by parseRedirectUrl and emptied by
     * evaluateOnDemandJavaScript when it builds its script.
     */
    var onDemandGpSessionResult = ""

    /**
     * The validated event waiting for the user to accept the add-event alert. Once stored, its two
     * epoch fields hold milliseconds, not seconds.
     */
    var calendarRequestValues: AddEventToCalendarRequest? = null

    /**
     * The parsed download is staged here by startDownloadFromJsonGeneral. startFileDownload and
     * onFilePermissionResult pass these fields to fileDownload, so both start paths use the most
     * recently staged request.
     */
    private var _fileDownloadConvertedData: ByteArray = ByteArray(0)
    private var _fileDownloadName: String = ""
    private var _fileDownloadMimeType: String = ""

    /**
     * Starts as an empty request, so helpUrl, url and additionalDomains can be read before any
     * integration opens. openWebIntegration and openPostWebIntegration replace it.
     */
    private val _openWebIntegrationRequestData = MutableStateFlow(OpenWebIntegrationRequest("", listOf(), ""))
    var openWebIntegrationRequestData: StateFlow<OpenWebIntegrationRequest> = _openWebIntegrationRequestData.asStateFlow()
    /**
     * One-shot targets set by goToPage and goToGpRegStartPage. Their execute methods copy the
     * value and clear it before building the script.
     */
    var goToPageValue = ""
    var goToGpRegStartPageValue = ""

    private val _openExternalBrowserValue = MutableStateFlow("")
    var openExternalBrowserValue: StateFlow<String> = _openExternalBrowserValue.asStateFlow()

    /**
     * Selects the active web view. The footer and menu handlers and showBrowserOverlay all branch
     * on this value.
     */
    var _currentWebView: MutableStateFlow<WebviewSelected> = MutableStateFlow(WebviewSelected.NHS_HOME_WEB_VIEW)
    var currentWebView: StateFlow<WebviewSelected> = _currentWebView.asStateFlow()

    var _showFileDownloadAlert = MutableStateFlow(false)
    val showFileDownloadAlert: StateFlow<Boolean> = _showFileDownloadAlert.asStateFlow()

    var _showErrorScreen = MutableStateFlow(false)
    val showErrorScreen: StateFlow<Boolean> = _showErrorScreen.asStateFlow()

    var _showCalendarValidationAlert = MutableStateFlow(false)
    val showCalendarValidationAlert: StateFlow<Boolean> = _showCalendarValidationAlert.asStateFlow()

    var _showAddCalendarEventAlert = MutableStateFlow(false)
    val showAddCalendarEventAlert: StateFlow<Boolean> = _showAddCalendarEventAlert.asStateFlow()

    var _showPageLeaveAlert = MutableStateFlow(false)
    val showPageLeaveAlert: StateFlow<Boolean> = _showPageLeaveAlert.asStateFlow()

    var _navigateToSettings = MutableStateFlow(false)
    val navigateToSettings: StateFlow<Boolean> = _navigateToSettings.asStateFlow()

    /**
     * Holds the default FileDownloadOperation until a download step fails and stores the error
     * type for the error screen.
     */
    private val _showFileDownloadException = MutableStateFlow(FileDownloadOperation())
    val showFileDownloadException: StateFlow<FileDownloadOperation> = _showFileDownloadException.asStateFlow()

    private val _showKeywordReplyPageLeaveAlert = MutableStateFlow(false)
    val showKeywordReplyPageLeaveAlert: StateFlow<Boolean> = _showKeywordReplyPageLeaveAlert.asStateFlow()

    private val _assertedLoginIdentity = MutableStateFlow("")
    var assertedLoginIdentity: StateFlow<String> = _assertedLoginIdentity.asStateFlow()

    private val _showWebError = MutableStateFlow(false)
    var showWebError: StateFlow<Boolean> = _showWebError.asStateFlow()

    /**
     * These three visibility flags start true. handleWebError and showInternetConnectionError hide
     * all three, and resetErrorFlags shows them again.
     */
    private val _isHomeViewVisible = MutableStateFlow(true)
    var isHomeViewVisible: StateFlow<Boolean> = _isHomeViewVisible.asStateFlow()

    private val _isWebIntegrationViewVisible = MutableStateFlow(true)
    var isWebIntegrationViewVisible: StateFlow<Boolean> = _isWebIntegrationViewVisible.asStateFlow()

    private val _isOnDemandGpSessionViewVisible = MutableStateFlow(true)
    var isOnDemandGpSessionViewVisible: StateFlow<Boolean> = _isOnDemandGpSessionViewVisible.asStateFlow()
    /**
     * While true, the next footer or header tap only clears the error flags and asks for a reload
     * instead of navigating. Inside this class, only setIsNetworkError sets it back to false.
     */
    var isNetworkError = false

    private val _webErrorType = MutableStateFlow<WebErrorType?>(null)
    var webErrorType: StateFlow<WebErrorType?> = _webErrorType.asStateFlow()

    private val _showCalendarError = MutableStateFlow(false)
    var showCalendarError: StateFlow<Boolean> = _showCalendarError.asStateFlow()

    private val _showNavBar = MutableStateFlow(true)
    var showNavBar: StateFlow<Boolean> = _showNavBar.asStateFlow()

    /**
     * Used by notifyNotificationSettingsChanged. It is a separate instance from the one the
     * Factory builds before construction.
     */
    var notificationOperations = NotificationPreHomeOperations(nhsEnvironment)

    /**
     * Set true below Android 10 so the UI requests storage permission first.
     * onFilePermissionResult clears it and starts the download if permission was granted.
     */
    var _fileReadPermission: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val fileReadPermission: StateFlow<Boolean> = _fileReadPermission.asStateFlow()

    /**
     * Names which calendar flow staged calendarRequestValues: either the third-party flow or the
     * appointments flow.
     */
    private val _addEventInitiatedFrom = MutableStateFlow("")
    val addEventInitiatedFrom: StateFlow<String> = _addEventInitiatedFrom.asStateFlow()

    // Pass the WebView protocol to the ViewModel
    fun initializeWebViewProtocol(webViewProtocolHome: WebViewProtocol) {
        this.webViewProtocol = webViewProtocolHome
    }

    /**
     * During a network error, a tap never navigates: it clears the error state and requests a
     * reload. A null button does nothing.
     */
    fun onBottomNavigationItemClicked(footerButton: NhsHomeFooterButton?) {
        if (isNetworkError) {
            resetErrorFlags()
            _reloadWebView.value = true
            return
        }
        footerButton?.let {
            // On the home web view, the tab's label is turned into a navigation script. A label
            // getScript does not know yields an empty script.
            if (_currentWebView.value == WebviewSelected.NHS_HOME_WEB_VIEW) {
                if (::webViewProtocol.isInitialized) {
                    val script = getScript(it.label)
                    // Evaluate the JavaScript in the WebView
                    webViewProtocol.evaluateJavaScript(script) {
                    }
                }
            } else {
                // In another web view, the tap is stored and the home and GP-session views are
                // restored, then setFooterTabWebIntegration replays it. _currentWebView is now
                // NHS_HOME_WEB_VIEW, so the replay takes the script branch and does not recurse
                // further.
                footerButtonValue = it
                resetWebIntegrationWebview()
                resetCreateOnDemandGpSession()
                setFooterTabWebIntegration()
            }
        }
    }

    /**
     * Follows the same flow as onBottomNavigationItemClicked, replaying through headerMenuValue
     * and setMenuWebIntegration, with special handling for help.
     */
    fun onMenuItemClicked(menuButton: NhsHomeHeaderButton?) {
        if (isNetworkError) {
            resetErrorFlags()
            _reloadWebView.value = true
            return
        }
        menuButton?.let {
            // A help tap leaves the error flags as they are. Any other menu tap clears them before
            // navigating.
            if (menuButton.label != R.string.help) {
                resetErrorFlags()
            }

            if (_currentWebView.value == WebviewSelected.NHS_HOME_WEB_VIEW) {
                if (::webViewProtocol.isInitialized) {
                    val script = getScript(it.label)
                    // Evaluate the JavaScript in the WebView
                    webViewProtocol.evaluateJavaScript(script) {
                    }
                }
            } else if (menuButton.label == R.string.help && _openWebIntegrationRequestData.value.helpUrl.isNotBlank()) {
                // In an integration view, help opens the integration's own helpUrl in the overlay
                // when one is set, and stays in that view. With a blank helpUrl, help falls
                // through to the replay path and reaches the web app's contextual help script.
                openBrowserOverlay(_openWebIntegrationRequestData.value.helpUrl)
                return
            } else {
                headerMenuValue = it
                resetWebIntegrationWebview()
                resetCreateOnDemandGpSession()
                setMenuWebIntegration()
            }
        }
    }

    fun getHomeAddressUrl(): String =
        Uri.Builder()
            .scheme(nhsEnvironment.web.scheme)
            .encodedAuthority("${nhsEnvironment.web.host}:${nhsEnvironment.web.port}")
            .build()
            .toString()

    /**
     * Maps a string resource id to a call on window.nativeAppCallbacks. Any other id returns the
     * empty string, and callers still pass that to evaluateJavaScript.
     */
    fun getScript(tabName: Int): String {
        var script = ""
        if (tabName == R.string.home) {
            return "window.nativeAppCallbacks.navigationGoToHome()"
        } else if (tabName == R.string.services) {
            return "window.nativeAppCallbacks.navigationGoToServices()"
        } else if (tabName == R.string.profile) {
            return "window.nativeAppCallbacks.navigationGoToAccountSettings()"
        } else if (tabName == R.string.messages) {
            return "window.nativeAppCallbacks.navigationGoToMessages()"
        } else if (tabName == R.string.your_health) {
            return "window.nativeAppCallbacks.navigationGoToYourHealthHubPage()"
        } else if (tabName == R.string.help) {
            return "window.nativeAppCallbacks.getContextualHelpLink()"
        }
        return script
    }

    /**
     * While a web error is shown, back behaves like a Home footer tap, which also passes through
     * the network-error reload check.
     */
    fun handleBackNavigation() {
        if (_showWebError.value) {
            onBottomNavigationItemClicked(NhsHomeFooterButton.HOME)
            return
        }

        // On the index route ask to log out, otherwise navigate back in the web app
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.getCurrentRouteName()") { value ->
                value?.let {
                    // The compared value includes its double quotes, so it matches a route name
                    // delivered as a quoted string. A null result does nothing.
                    if (value.equals("\"index\"", ignoreCase = true)) {
                        _showLogoutAlert.value = true
                    } else {
                        webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.navigationBack()") {}
                    }
                }
            }
        }
    }

    /**
     * The alerts are cleared and the web app is told to log out before the native logout
     * navigation is signalled.
     */
    fun onLogoutClicked() {
        _showSessionExpiredAlert.value = false
        _showSessionExpiredBanner.value = false
        _showLogoutAlert.value = false
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.authLogout()") { }
        }
        _navigateToLogout.value = true
    }

    fun onDismissLogoutAlert() {
        _showLogoutAlert.value = false
    }

    fun setCalendarError(isCalendarError: Boolean) {
        _showCalendarError.value = isCalendarError
    }

    fun dismissFileDownloadAlert() {
        _showFileDownloadAlert.value = false
    }

    /**
     * Called after the logout navigation has been handled. It also clears the expiry banner, which
     * sessionExpired leaves on.
     */
    fun resetNavigateToLogout() {
        _navigateToLogout.value = false
        _showSessionExpiredBanner.value = false
    }

    /**
     * Sends the web app to its home page after login, if the protocol is set.
     */
    override fun loginSuccess() {
        if (::webViewProtocol.isInitialized) {
            val script = getScript(R.string.home)
            webViewProtocol.evaluateJavaScript(script) {}
        }
    }

    fun resetShowOverLay() {
        _showBrowserOverlay.value = ""
    }

    override fun logout() {
        _navigateToLogout.value = true
    }

    /**
     * Stores the argument unchanged. A repeat with an equal string does not emit again, because
     * StateFlow skips equal values, so the UI must call resetShowOverLay between uses.
     */
    override fun openBrowserOverlay(rawArgument: String) {
        _showBrowserOverlay.value = rawArgument
    }

    @Suppress("TooGenericExceptionCaught")
    override fun fetchNativeAppVersion() {
        val appState = "window.nativeAppCallbacks.appVersionUpdateNativeVersion('5.1.0')"
        if (::webViewProtocol.isInitialized) {
            // Evaluate the JavaScript in the WebView
            webViewProtocol.evaluateJavaScript(appState) { }
        }
    }

    /**
     * With a pending deeplink and tab index 0, the deeplink redirect replaces the tab update. The
     * elvis binds tighter than ==, so a non-numeric index becomes -1 and never matches 0.
     */
    override fun setMenuBarItem(selectedTabIndex: String) {
        // If a pending deeplink is present and the first tab is selected, trigger the redirect
        if (!PendingDeeplinkStore.getDeeplink().isNullOrBlank() && selectedTabIndex.toIntOrNull() ?: -1 == 0) {
            // gson.toJson turns the deeplink into a quoted, escaped JavaScript string literal. The
            // store is then cleared so the redirect fires once, and the return skips the tab
            // update.
            webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.redirectToTargetUrl(${gson.toJson(PendingDeeplinkStore.getDeeplink())})") { }
            PendingDeeplinkStore.setDeeplink(null)
            return
        }
        // Non-numeric input keeps the current tab: "2" sets 2, while "x" leaves the value
        // unchanged.
        _selectedTab.value = selectedTabIndex.toIntOrNull() ?: _selectedTab.value
    }

    override fun clearMenuBarItem() {
        _selectedTab.value = -1
    }

    /**
     * Ignores its argument. Unlike handleWebError, it sets isNetworkError unconditionally and does
     * not touch webErrorType.
     */
    override fun showInternetConnectionError(rawArgument: String) {
        _isHomeViewVisible.value = false
        _isWebIntegrationViewVisible.value = false
        _isOnDemandGpSessionViewVisible.value = false
        _showWebError.value = true
        isNetworkError = true
    }

    /**
     * Shows both the expiry alert and the banner. sendSessionExtend clears both, and
     * sessionExpired clears only the alert.
     */
    override fun onSessionExpiring() {
        _showSessionExpiredAlert.value = true
        _showSessionExpiredBanner.value = true
    }

    override fun sendSessionExtend() {
        _showSessionExpiredAlert.value = false
        _showSessionExpiredBanner.value = false

        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.sessionExtend()") { }
        }
    }

    /**
     * Clears the alert but keeps the banner and requests logout. resetNavigateToLogout clears the
     * banner later.
     */
    override fun sessionExpired() {
        _showSessionExpiredAlert.value = false
        _navigateToLogout.value = true
    }

    // Change Status of Unread Messages Indicator
    override fun updateUnreadIndicator(unreadIndicatorStatus: String?) {
        // Case-insensitive match: "TRUE" gives true, while null or any other text gives false.
        _hasUnreadMessages.value = unreadIndicatorStatus?.equals("true", ignoreCase = true) ?: false
    }

    override fun createOnDemandGpSession(rawArgument: String?) {
        // Gson yields null for a null or empty argument, and any parse error is caught as null.
        // Both cases return below without changing any state.
        val gpSessionData =
            try {
                gson.fromJson(rawArgument, GpSessionDataIn::class.java)
            } catch (e: Throwable) {
                null
            }

        if (gpSessionData == null || gpSessionData.toString().isBlank()) {
            return
        }

        // Two OnDemandGpSessionUrl instances are built. One gives the stored redirect URL, the
        // other the session URL built from the asserted identity and redirect target. Publishing
        // the session URL and switching _currentWebView shows the GP session web view.
        onDemandGpRedirectUrl = OnDemandGpSessionUrl(nhsEnvironment).generateRedirectURL().toString()
        _onDemandGpSessionUrl.value =
            OnDemandGpSessionUrl(nhsEnvironment)
                .generateOnDemandGpSessionUrl(
                    gpSessionData.assertedLoginIdentity,
                    gpSessionData.redirectTo
                )
        _isHomeViewVisible.value = false
        _currentWebView.value = WebviewSelected.NHS_ONDEMAND_GP_SESSION_WEB_VIEW
    }

    /**
     * Acts only on the exact path "/on-demand-gp-return". The view is switched back to home even
     * when the URL has no query parameters. In that case no script is sent.
     */
    fun parseRedirectUrl(url: Uri) {
        if (url.path.toString() == "/on-demand-gp-return") {
            val parseQueryParameters = UriUtils().parseQueryParameters(url)
            if (parseQueryParameters.isNotEmpty()) {
                onDemandGpSessionResult = gson.toJson(parseQueryParameters)
                evaluateOnDemandJavaScript()
            }
            resetCreateOnDemandGpSession()
        }
    }

    /**
     * Consumes onDemandGpSessionResult, clearing it so it is sent once. An empty result still
     * sends the call, with '' as its argument.
     */
    fun evaluateOnDemandJavaScript() {
        val rawArgument = onDemandGpSessionResult
        onDemandGpSessionResult = ""
        val script = "window.nativeAppCallbacks.navigateToOnDemandGpReturn('$rawArgument')"
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript(script) { }
        }
    }

    fun resetCreateOnDemandGpSession() {
        _isHomeViewVisible.value = true
        _currentWebView.value = WebviewSelected.NHS_HOME_WEB_VIEW
    }

    /**
     * Opens the integration web view and hides the home view. Unparseable or null input is
     * ignored.
     */
    override fun openWebIntegration(rawArgument: String?) {
        val integrationData =
            try {
                gson.fromJson(rawArgument, OpenWebIntegrationRequest::class.java)
            } catch (e: Throwable) {
                null
            }

        if (integrationData == null || integrationData.toString().isBlank()) {
            return
        }

        _currentWebView.value = WebviewSelected.NHS_WEB_INTEGRATION_WEB_VIEW
        _openWebIntegrationRequestData.value = integrationData
        _isHomeViewVisible.value = false
    }

    /**
     * Same parsing as openWebIntegration, but it leaves _isHomeViewVisible as it is.
     */
    override fun openPostWebIntegration(rawArgument: String) {
        val integrationData =
            try {
                gson.fromJson(rawArgument, OpenWebIntegrationRequest::class.java)
            } catch (e: Throwable) {
                null
            }

        if (integrationData == null || integrationData.toString().isBlank()) {
            return
        }

        _currentWebView.value = WebviewSelected.NHS_WEB_INTEGRATION_WEB_VIEW
        _openWebIntegrationRequestData.value = integrationData
    }

    /**
     * Returns to the home web view before sending the page target, so the navigation runs in the
     * home web app.
     */
    override fun goToPage(page: String) {
        resetWebIntegrationWebview()
        goToPageValue = page
        goToPageExecution()
    }

    override fun goToGpRegStartPage(odsCode: String) {
        resetWebIntegrationWebview()
        goToGpRegStartPageValue = odsCode
        goToGpRegStartPageExecute()
    }

    override fun openBrowserOverlayWebIntegration(rawArgument: String) {
        openBrowserOverlay(rawArgument)
    }

    override fun addEventToCalendar(argumentJson: String) {
        addEventToCalendarExternal(argumentJson)
    }

    /**
     * Seconds from the request are multiplied by 1000 to get milliseconds. For example, 1200
     * becomes 1,200,000. A missing time counts as 0 and fails validation. An end equal to the
     * start passes, while an end before the start fails.
     */
    @Suppress("MagicNumber")
    fun addEventToCalendarExternal(argumentJson: String) {
        try {
            val calendarEventData = gson.fromJson(argumentJson, AddEventToCalendarRequest::class.java)
            val startTimeEpochInSeconds: Long = (calendarEventData?.startTimeEpochInSeconds ?: 0) * 1000
            val endTimeEpochInSeconds: Long = (calendarEventData?.endTimeEpochInSeconds ?: 0) * 1000

            val isStartTimeLessThanOrEqualToEndTime = startTimeEpochInSeconds <= endTimeEpochInSeconds
            // passed calendar event object data is valid
            if (calendarEventData != null && isStartTimeLessThanOrEqualToEndTime &&
                !calendarEventData.subject.isNullOrEmpty() &&
                startTimeEpochInSeconds != 0L && endTimeEpochInSeconds != 0L
            ) {
                calendarRequestValues = calendarEventData
                calendarRequestValues?.startTimeEpochInSeconds = startTimeEpochInSeconds
                calendarRequestValues?.endTimeEpochInSeconds = endTimeEpochInSeconds
                _addEventInitiatedFrom.value = "Add event to calendar flow initiated by Third Party."
                _showAddCalendarEventAlert.value = true
            } else {
                _showCalendarValidationAlert.value = true
                NHSLoggerProvider.nhsLogger?.log(
                    "Add event to calendar flow initiated by Third Party." + "Passed calendar event is invalid, showing popup",
                    ""
                )
            }
        } catch (cause: JsonSyntaxException) {
            // Whichever catch branch runs, the validation alert is shown and the cause is logged.
            _showCalendarValidationAlert.value = true
            NHSLoggerProvider.nhsLogger?.log(
                cause.toString(),
                "Add event to calendar flow initiated by Third Party." +
                    "Failed to deserialize the calendar event, not showing any dialog"
            )
        } catch (cause: Exception) {
            _showCalendarValidationAlert.value = true
            NHSLoggerProvider.nhsLogger?.log(
                cause.toString(),
                "Add event to calendar flow initiated by Third Party." + "Failed to add event to calendar from request"
            )
        }
    }

    /**
     * Like addEventToCalendarExternal, but the times arrive as ISO offset date-time strings and
     * are converted by convertToEpochMillis. Bad JSON, an unparseable time, a missing subject, a
     * zero time or an end before the start all show the validation alert.
     */
    fun addEventToCalendarGeneral(argumentJson: String) {
        try {
            val calendarEventData = gson.fromJson(argumentJson, AddEventToCalendarData::class.java)
            val startTime: Long = if (calendarEventData?.startTime != null) {
                convertToEpochMillis(calendarEventData.startTime!!)
            } else {
                0L
            }
            val endTime: Long = if (calendarEventData?.endTime != null) {
                convertToEpochMillis(calendarEventData.endTime!!)
            } else {
                0L
            }
            val isStartTimeLessThanOrEqualToEndTime = startTime <= endTime
            // passed calendar event object data is valid
            if (calendarEventData != null &&
                isStartTimeLessThanOrEqualToEndTime &&
                calendarEventData.subject.isNullOrEmpty().not() &&
                startTime != 0L &&
                endTime != 0L
            ) {
                // The subject is already known to be non-empty, so the let always builds the
                // request. Both epoch fields receive milliseconds.
                val addEventToCalendarRequest =
                    calendarEventData.subject?.let {
                        AddEventToCalendarRequest(
                            subject = it,
                            content = calendarEventData.body,
                            startTimeEpochInSeconds = startTime,
                            endTimeEpochInSeconds = endTime
                        )
                    }
                calendarRequestValues = addEventToCalendarRequest
                _addEventInitiatedFrom.value = "Add event to calendar flow initiated from appointments."
                _showAddCalendarEventAlert.value = true
            } else {
                _showCalendarValidationAlert.value = true
                NHSLoggerProvider.nhsLogger?.log(
                    "Add event to calendar flow initiated from appointments." + "Passed calendar event is invalid, showing popup",
                    ""
                )
            }
        } catch (cause: JsonSyntaxException) {
            _showCalendarValidationAlert.value = true
            NHSLoggerProvider.nhsLogger?.log(
                cause.toString(),
                "Add event to calendar flow initiated from appointments." +
                    "Failed to deserialize the calendar event, not showing any dialog"
            )
        } catch (cause: Exception) {
            _showCalendarValidationAlert.value = true
            NHSLoggerProvider.nhsLogger?.log(
                cause.toString(),
                "Add event to calendar flow initiated from appointments." +
                    "Failed to add event to calendar from request"
            )
        }
    }


    /**
     * Requires an explicit offset, which is applied to get the instant. A time with offset +01:00
     * maps to one hour earlier in UTC. Text without an offset throws DateTimeParseException, which
     * the calendar callers catch as Exception.
     */
    fun convertToEpochMillis(datetime: String): Long {
        return Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(datetime)).toEpochMilli()
    }

    override fun addEventToCalendarHome(rawArgument: String) {
        addEventToCalendarGeneral(rawArgument)
    }

    fun resetCalendarOptions() {
        _showAddCalendarEventAlert.value = false
        _showCalendarError.value = false
    }

    fun dismissCalendarAlert() {
        _showCalendarValidationAlert.value = false
    }

    fun dismissCalendarAddEventAlert() {
        _showAddCalendarEventAlert.value = false
    }

    override fun startDownloadFromJson(argumentJson: String) {
        startDownloadFromJsonGeneral(argumentJson)
    }

    /**
     * The file name passes through fileNameInvalidChars and the MIME type is kept, both before the
     * restriction check. So a restricted request still overwrites the staged name and type, but
     * not the staged data.
     */
    private fun startDownloadFromJsonGeneral(argumentJson: String) {
        try {
            val startDownloadResquest = gson.fromJson(argumentJson, DownloadRequest::class.java)
            startDownloadResquest?.let {
                _fileDownloadName = fileNameInvalidChars(startDownloadResquest.fileName)
                _fileDownloadMimeType = startDownloadResquest.mimeType
                // A restricted MIME type shows the generic download error and returns before the
                // download alert.
                if (ConfigUtils.getRestrictedMimeTypes(application).contains(startDownloadResquest.mimeType)) {
                    _showErrorScreen.value = true
                    _showFileDownloadException.value = FileDownloadOperation(exceptionType = FileDownloadErrorTypes.GenericException)
                    return
                }
                // convert base64 file data to byte array
                _fileDownloadConvertedData =
                    downloadRequestJsonData(startDownloadResquest.base64Data)
            }
        } catch (exception: IllegalArgumentException) {
            // Both handlers set the error screen and log, then rethrow, so the caller also
            // receives the exception and the alert below is skipped.
            fileDownloadExceptionActions(exception, FileDownloadOperation(exceptionType = FileDownloadErrorTypes.IllegalArgumentException))
            throw exception
        } catch (exception: JsonSyntaxException) {
            fileDownloadExceptionActions(exception, FileDownloadOperation(exceptionType = FileDownloadErrorTypes.JsonSyntaxException))
            throw exception
        }
        // Reached only when nothing was thrown and the type was not restricted. The alert asks the
        // user before startFileDownload uses the staged fields.
        _showFileDownloadAlert.value = true
    }

    /**
     * Besides storing the error type and logging, it makes the nav bar visible again, which the
     * uplift screen may have hidden.
     */
    fun fileDownloadExceptionActions(
        exception: Exception,
        downloadExceptionType: FileDownloadOperation
    ) {
        _showErrorScreen.value = true
        _showNavBar.value = true
        _showFileDownloadException.value = downloadExceptionType
        NHSLoggerProvider.nhsLogger?.log(exception.toString(), "Failed to download file")
    }

    override fun startDownloadFromJsonHome(argumentJson: String) {
        startDownloadFromJsonGeneral(argumentJson)
    }

    override fun openExternalBrowser(rawArgument: String) {
        _openExternalBrowserValue.value = rawArgument
    }

    /**
     * gson.toJson quotes and escapes the page, so a value containing a quote stays one string
     * argument. An empty target is sent as "".
     */
    fun goToPageExecution() {
        val goToPageResult = goToPageValue
        goToPageValue = ""
        val script = "window.nativeAppCallbacks.navigateToAppPage(${gson.toJson(goToPageResult)})"
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript(script) { }
        }
    }

    fun goToGpRegStartPageExecute() {
        val goToGpRegStartPageResult = goToGpRegStartPageValue
        goToGpRegStartPageValue = ""
        val script = "window.nativeAppCallbacks.navigateToAppGpRegPage(${gson.toJson(goToGpRegStartPageResult)})"
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript(script) { }
        }
    }

    fun resetOpenExternalBrowserValue() {
        _openExternalBrowserValue.value = ""
    }

    /**
     * Restores the home web view and clears the download error screen. The web-error flags are
     * left to resetErrorFlags.
     */
    fun resetWebIntegrationWebview() {
        _isHomeViewVisible.value = true
        _currentWebView.value = WebviewSelected.NHS_HOME_WEB_VIEW
        _showErrorScreen.value = false
    }

    /**
     * The stored tap is cleared before replay, so the replayed call starts with headerMenuValue
     * null and cannot replay it again.
     */
    fun setMenuWebIntegration() {
        val menuCall = headerMenuValue
        headerMenuValue = null
        onMenuItemClicked(menuCall)
    }

    fun setFooterTabWebIntegration() {
        val menuCall = footerButtonValue
        footerButtonValue = null
        onBottomNavigationItemClicked(menuCall)
    }

    @Suppress("MagicNumber")
    fun fileDownload(
        fileDownloadName: String,
        fileDownloadMimeType: String,
        context: Context,
        fileDownloadConvertedData: ByteArray
    ) {
        // Runs on viewModelScope, with the write done on Dispatchers.IO. StateFlow values can be
        // set from that thread. The catches are ordered from specific to general, and each stores
        // the matching error type for the error screen.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Hide any previous error screen before starting the download
                    _showErrorScreen.value = false

                    FileDownloadManager().fileDownloadIntent(
                        fileName = fileDownloadName,
                        mimeType = fileDownloadMimeType,
                        context = context,
                        fileData = fileDownloadConvertedData,
                        dispatcher = Dispatchers
                    )
                }
            } catch (exception: ActivityNotFoundException) {
                NHSLoggerProvider.nhsLogger?.log(exception.toString(), "Failed to open downloaded file")
                _showErrorScreen.value = true
                _showFileDownloadException.value = FileDownloadOperation(exceptionType = FileDownloadErrorTypes.ActivityNotFoundException)
            } catch (exception: IOException) {
                NHSLoggerProvider.nhsLogger?.log(exception.toString(), "Failed to download file")
                _showErrorScreen.value = true
                // Insufficient space is detected only by this text in the exception message. Any
                // other IOException maps to IoException.
                if (exception.message.toString().contains("Failed to write data due to insufficient disk space")) {
                    _showFileDownloadException.value = FileDownloadOperation(exceptionType = FileDownloadErrorTypes.InsufficientSpaceException)
                } else {
                    _showFileDownloadException.value = FileDownloadOperation(exceptionType = FileDownloadErrorTypes.IoException)
                }
            } catch (exception: IllegalStateException) {
                NHSLoggerProvider.nhsLogger?.log(exception.toString(), "Failed to download file")
                _showErrorScreen.value = true
                _showFileDownloadException.value = FileDownloadOperation(exceptionType = FileDownloadErrorTypes.IllegalStateException)
            } catch (exception: Exception) {
                NHSLoggerProvider.nhsLogger?.log(exception.toString(), "Failed to download file")
                _showErrorScreen.value = true
                _showFileDownloadException.value = FileDownloadOperation(exceptionType = FileDownloadErrorTypes.GenericException)
            }
        }
    }

    /**
     * Stores false for the file-download preference, then starts the download, so the preference
     * is saved before any download begins.
     */
    fun fileDownloadPermissionAlert() {
        UserPreferences(application).setFileDownload(false)
        startFileDownload()
    }

    /**
     * From API 29 (Android 10) the download starts straight away. Below that, only the permission
     * request flag is raised, and the download waits for onFilePermissionResult.
     */
    fun startFileDownload() {
        dismissFileDownloadAlert()
        // call File Permission, if its Version is less than Android 10 (API 29)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileDownload(_fileDownloadName, _fileDownloadMimeType, application, _fileDownloadConvertedData)
        } else {
            _fileReadPermission.value = true
        }
    }

    fun getDownloadPreference() = UserPreferences(application).getFileDownload()

    override fun displayPageLeaveWarning() {
        _showPageLeaveAlert.value = true
    }

    override fun displayKeywordReplyPageLeaveWarning() {
        _showKeywordReplyPageLeaveAlert.value = true
    }

    /**
     * Tells the web app to leave, then closes both leave alerts. onDismissLeavePage closes the
     * same two alerts but tells the web app to stay.
     */
    fun onLeavePage() {
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.pageLeaveWarningLeavePage()") { }
        }
        _showPageLeaveAlert.value = false
        _showKeywordReplyPageLeaveAlert.value = false
    }

    fun onDismissLeavePage() {
        _showPageLeaveAlert.value = false
        _showKeywordReplyPageLeaveAlert.value = false
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.pageLeaveWarningStayOnPage()") { }
        }
    }

    /**
     * Clears the navigation flag that openAppSettings set, and builds an app-details settings
     * intent for this package. The context must be a MainActivity, or the cast throws
     * ClassCastException.
     */
    fun openSettingsIntent(context: Context): Intent {
        _navigateToSettings.value = false
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${(context as MainActivity).packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }

        return intent
    }

    override fun openAppSettings() {
        _navigateToSettings.value = true
    }

    /**
     * Publishes the asserted login identity for the uplift flow. Bad or empty input changes
     * nothing, and goToHome clears the identity again.
     */
    override fun startNhsLoginUplift(rawArgument: String) {
        val upliftData =
            try {
                gson.fromJson(rawArgument, NhsLoginUpliftData::class.java)
            } catch (e: Throwable) {
                null
            }

        if (upliftData == null || upliftData.toString().isBlank()) {
            return
        }

        _assertedLoginIdentity.value = upliftData.assertedLoginIdentity
    }

    fun resetAssertedLoginIdentity() {
        _assertedLoginIdentity.value = ""
    }

    /**
     * Returns true for hosts outside the set the active web view keeps, and for URLs with no host.
     * In the integration view, that set covers the login base host suffix, the web host, the
     * integration URL's host and the additional domains.
     */
    override fun showBrowserOverlay(url: Uri): Boolean {
        when (_currentWebView.value) {
            WebviewSelected.NHS_WEB_INTEGRATION_WEB_VIEW -> {
                val host = url.host ?: return true
                return host.endsWith(nhsEnvironment.login.baseHost, true).not() &&
                    host.equals(nhsEnvironment.web.host, true).not() &&
                    host.equals(
                        Uri.parse(_openWebIntegrationRequestData.value.url).host,
                        true
                    )
                        .not() &&
                    _openWebIntegrationRequestData.value.additionalDomains
                        .any {
                            // The host must equal the listed domain or be a subdomain of it.
                            host.equals(it, true) || host.endsWith(".${it.trimStart('.')}", true)
                        }
                        .not()
            }
            // In the GP session view, only login hosts and the web host stay in the view.
            // Everything else returns true.
            WebviewSelected.NHS_ONDEMAND_GP_SESSION_WEB_VIEW -> {
                val host = url.host ?: return true
                return host.endsWith(nhsEnvironment.login.baseHost, true).not() &&
                    host.equals(nhsEnvironment.web.host, true).not()
            }
            else -> {
                // In the home view, only the exact web host, ignoring case, returns false.
                val host = url.host ?: return true
                return host.equals(nhsEnvironment.web.host, true).not()
            }
        }
    }

    /**
     * Every web error hides all three views and records its type. Only a NETWORK_ERROR whose
     * description is in ErrorConstants.WEB_ERROR_1 also arms isNetworkError, which makes the next
     * tab tap a reload.
     */
    override fun handleWebError(
        errorType: WebErrorType,
        errorDescription: String?
    ) {
        _isHomeViewVisible.value = false
        _isWebIntegrationViewVisible.value = false
        _isOnDemandGpSessionViewVisible.value = false
        _webErrorType.value = errorType
        _showWebError.value = true
        if (errorType == WebErrorType.NETWORK_ERROR && errorDescription in ErrorConstants.WEB_ERROR_1) {
            isNetworkError = true
        }
    }

    /**
     * Restores views and clears error screens. webErrorType and isNetworkError are left unchanged.
     */
    fun resetErrorFlags() {
        _showErrorScreen.value = false
        _showWebError.value = false
        _showCalendarError.value = false
        _isHomeViewVisible.value = true
        _isWebIntegrationViewVisible.value = true
        _isOnDemandGpSessionViewVisible.value = true
    }

    /**
     * Hides the nav bar and home view for the uplift screen. goToHome reverses both and clears the
     * asserted identity.
     */
    fun showUpliftScreen() {
        _showNavBar.value = false
        _isHomeViewVisible.value = false
    }

    fun goToHome() {
        resetAssertedLoginIdentity()
        _showNavBar.value = true
        _isHomeViewVisible.value = true
    }

    /**
     * Tells the web app that settings changed, then stores the current permission as the new
     * "previous" value, matching what the Factory did at creation.
     */
    fun notifyNotificationSettingsChanged() {
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavaScript("window.nativeAppCallbacks.notificationsSettingsChanged()") { }
        }
        val notificationPermissionGranted =
            notificationOperations.isNotificationPermissionGranted(application)
        UserPreferences(application).setPreviousNotificationPermission(notificationPermissionGranted)
    }

    fun onFilePermissionResult(isPermissionGranted: Boolean) {
        // File permission dialog closed, can initiate the file download if permission was granted
        _fileReadPermission.value = false
        // A denial clears only the flag. The staged file stays in the fields for a later attempt.
        if (isPermissionGranted) {
            fileDownload(_fileDownloadName, _fileDownloadMimeType, application, _fileDownloadConvertedData)
        }
    }

    fun setShowNavBar(value: Boolean) {
        _showNavBar.value = value
    }

    fun setReloadWebView(value: Boolean) {
        _reloadWebView.value = value
    }

    fun setIsNetworkError(value: Boolean) {
        isNetworkError = value
    }

    @Suppress("TooGenericExceptionCaught")
    override fun createPerformanceLogFromWeb(rawJson: String) {
        val logRequest = Gson().fromJson(rawJson, PerformanceLogRequest::class.java)
        // A missing event means nothing is logged. The event, resetPerformanceId and timestamp are
        // passed unchanged to the performance log.
        if (logRequest?.event == null) return

        NHSLoggerProvider.nhsLogger?.logPerformance(application = application, event = logRequest.event!!, resetTimer = logRequest.resetPerformanceId, timestamp = logRequest.timestamp)
    }
}
