/*
 * A Hilt view model that connects a page's JavaScript bridge to native screens. Bridge callbacks
 * from the implemented interfaces parse JSON arguments with Gson and turn them into values on many
 * StateFlows. User actions on the native header, footer, back button and dialogs go back to the
 * page as scripts on window.nativeAppCallbacks, run through webViewProtocol.evaluateJavascript.
 * _currentWebView picks one of three web view types, which decides the host rules in
 * shouldOverrideUrl. Environment emissions collected in init rebuild the load URL and urlHelper,
 * and download name, type and bytes stay in fields until startDownload or the storage permission
 * result uses them.
 */
package com.fenlalin.online.nhsonline

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.ValueCallback
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.google.gson.JsonSyntaxException
import com.fenlalin.online.nhsonline.data.network.gpsession.data.GpSessionDataIn
import com.fenlalin.online.nhsonline.data.network.gpsession.data.NhsLoginUpliftData
import com.fenlalin.online.nhsonline.data.utils.PerformanceLogRequest
import com.fenlalin.online.nhsonline.data.webIntegration.OpenWebIntegrationRequest
import com.fenlalin.online.nhsonline.features.calendar.AddEventToCalendarRequest
import com.fenlalin.online.nhsonline.features.fileDownload.DownloadRequest
import com.fenlalin.online.nhsonline.features.fileDownload.FileDownloadOperation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The primary constructor takes the IO and UI dispatchers as parameters. Gson parsing and file
 * saving move onto ioDispatcher. Several bridge callbacks launch on uiDispatcher before they write
 * state.
 */
@HiltViewModel
class WebViewModel(
    private val application: Application,
    private val environmentRepo: NhsEnvironmentRepository,
    val customTabManager: CustomTabLauncher,
    val fileDownloadManager: DownloadSaver,
    private val uriUtils: UriUtils,
    private val ioDispatcher: CoroutineDispatcher,
    private val uiDispatcher: CoroutineDispatcher
) : ViewModel(), LoginInterface, WebIntegrationInterface, AuthErrorListener, ScreenViewModel {
    /**
     * Hilt builds the view model through this constructor, which fills the two dispatcher
     * parameters with Dispatchers.IO and Dispatchers.Main.
     */
    @Inject
    constructor(
        application: Application,
        environmentRepo: NhsEnvironmentRepository,
        customTabManager: CustomTabLauncher,
        fileDownloadManager: DownloadSaver,
        uriUtils: UriUtils
    ) : this(application, environmentRepo, customTabManager, fileDownloadManager, uriUtils, Dispatchers.IO, Dispatchers.Main)

    /**
     * logout sets this and onSessionTimeout clears it. While it is set, a timeout that follows an
     * app-started logout does not raise the session-expired dialog.
     */
    private var logoutInProgress = false

    /**
     * Every use is guarded by ::webViewProtocol.isInitialized. Until setWebViewProtocolHome runs,
     * each script call is skipped without error.
     */
    lateinit var webViewProtocol: WebViewProtocol

    /**
     * Holds a header button while the view switches back to the home web view.
     * consumePendingHeaderButton takes it and nulls it before handling, so each stored button acts
     * at most once.
     */
    private var pendingHeaderButton: HeaderButton? = null
    /**
     * Holds a footer tab in the same way for consumePendingFooterButton.
     */
    private var pendingFooterButton: FooterTab? = null

    /**
     * initiateOnDemandGpSession assigns this. Reading it earlier throws
     * UninitializedPropertyAccessException, as for any unset lateinit property.
     */
    lateinit var onDemandGpRedirectUrl: String

    /**
     * Only addEventToCalendar assigns this, and only with an event that passed validation. It sets
     * _calendarEventReady to true at the same time.
     */
    var calendarEvent: CalendarEvent? = null
        private set

    /**
     * onNativeSessionStarted sets this to true, and so does onError for listed network errors.
     * While it is true, navigateFromFooter and handleHeaderButton open the native menu instead of
     * scripting the page.
     */
    var nativeMode: Boolean = false

    private val _isLoggedOut = MutableStateFlow(false)
    val isLoggedOutFlow = _isLoggedOut.asStateFlow()

    private val _isMenuVisible = MutableStateFlow(false)
    val isMenuVisibleFlow = _isMenuVisible.asStateFlow()

    /**
     * -1 means no tab is selected. resetTabIndex restores -1, and onLoggedInHome selects tab 0.
     */
    private val _selectedTab = MutableStateFlow(-1)
    val selectedTabFlow = _selectedTab.asStateFlow()

    /**
     * An empty string means no URL is pending. setPendingUrl, openUrl and the help branch of
     * handleMenuAction fill it, and clearPendingUrl empties it again.
     */
    private val _pendingUrl = MutableStateFlow("")
    val pendingUrlFlow = _pendingUrl.asStateFlow()

    private val _pdfData = MutableStateFlow<ByteArray?>(null)
    val pdfDataFlow = _pdfData.asStateFlow()

    private val _fileName = MutableStateFlow("")
    val fileNameFlow = _fileName.asStateFlow()

    private val sessionTimeoutMs: Long = 600000

    private val _isIndexRoute = MutableStateFlow(false)
    val isIndexRouteFlow = _isIndexRoute.asStateFlow()

    private val _showSessionExpiry = MutableStateFlow(false)
    val showSessionExpiryFlow = _showSessionExpiry.asStateFlow()

    private val _sessionExpiredDialog = MutableStateFlow(false)
    val sessionExpiredDialogFlow = _sessionExpiredDialog.asStateFlow()

    private val _authLogoutRequested = MutableStateFlow(false)
    val authLogoutRequestedFlow = _authLogoutRequested.asStateFlow()

    private val gson = Gson()

    private val _hasUnreadMessages = MutableStateFlow(false)
    val hasUnreadMessagesFlow = _hasUnreadMessages.asStateFlow()

    private val _onDemandGpSessionUrl = MutableStateFlow("")
    val onDemandGpSessionUrlFlow = _onDemandGpSessionUrl.asStateFlow()
    /**
     * Holds the return query parameters as JSON between handleOnDemandGpReturn and
     * navigateToOnDemandGpReturn, which reads it and resets it to empty.
     */
    private var onDemandGpReturnJson: String = ""
    /**
     * downloadBytes, fileDownloadName and fileDownloadMimeType are written by
     * handleDownloadRequest. They are read later by startDownload or onStoragePermissionResult, so
     * a newer request replaces the data an older pending prompt would save.
     */
    private var downloadBytes: ByteArray = ByteArray(0)
    private var fileDownloadName = ""
    private var fileDownloadMimeType = ""
    /**
     * Starts with an empty url and no additional domains. Before any request arrives, the partner
     * host in shouldOverrideUrlForWebIntegrationWebViewPage parses to null and matches no host.
     */
    private val _webIntegrationRequest = MutableStateFlow(
        OpenWebIntegrationRequest(
            "",
            emptyList(),
            ""
        )
    )
    val webIntegrationRequestFlow = _webIntegrationRequest.asStateFlow()

    private var appPageRoute: String = ""
    private var odsCode: String = ""

    private val _pendingArgument = MutableStateFlow("")
    val pendingArgumentFlow = _pendingArgument.asStateFlow()

    /**
     * Starts on the home web view. Each value selects a different branch in shouldOverrideUrl.
     */
    private val _currentWebView = MutableStateFlow(WebViewType.NHS_HOME_WEB_VIEW)
    val currentWebViewFlow = _currentWebView.asStateFlow()

    private val _downloadPending = MutableStateFlow(false)
    val downloadPendingFlow = _downloadPending.asStateFlow()

    private val _downloadUnsupported = MutableStateFlow(false)
    val downloadUnsupportedFlow = _downloadUnsupported.asStateFlow()

    private val _calendarEventInvalid = MutableStateFlow(false)
    val calendarEventInvalidFlow = _calendarEventInvalid.asStateFlow()

    private val _calendarEventReady = MutableStateFlow(false)
    val calendarEventReadyFlow = _calendarEventReady.asStateFlow()

    private val _pageLeaveWarningShown = MutableStateFlow(false)
    val pageLeaveWarningShownFlow = _pageLeaveWarningShown.asStateFlow()

    private val _openAppSettingsRequested = MutableStateFlow(false)
    val openAppSettingsRequestedFlow = _openAppSettingsRequested.asStateFlow()

    private val _downloadOperation = MutableStateFlow(FileDownloadOperation())
    val downloadOperationFlow = _downloadOperation.asStateFlow()

    private val _pageLeaveWarning = MutableStateFlow(false)
    val pageLeaveWarningFlow = _pageLeaveWarning.asStateFlow()

    private val _assertedLoginIdentity = MutableStateFlow("")
    val assertedLoginIdentityFlow = _assertedLoginIdentity.asStateFlow()

    private val _showWebIntegrationError = MutableStateFlow(false)
    val showWebIntegrationErrorFlow = _showWebIntegrationError.asStateFlow()

    private val _showHomeChrome = MutableStateFlow(true)
    val showHomeChromeFlow = _showHomeChrome.asStateFlow()

    private val _showNavigation = MutableStateFlow(true)
    val showNavigationFlow = _showNavigation.asStateFlow()

    private val _showErrorPage = MutableStateFlow(true)
    val showErrorPageFlow = _showErrorPage.asStateFlow()

    private val _errorType = MutableStateFlow<WebErrorType?>(null)
    val errorTypeFlow = _errorType.asStateFlow()

    private val _calendarErrorVisible = MutableStateFlow(false)
    val calendarErrorVisibleFlow = _calendarErrorVisible.asStateFlow()

    private val _isHeaderVisible = MutableStateFlow(false)
    val isHeaderVisibleFlow = _isHeaderVisible.asStateFlow()

    private val _needsStoragePermission = MutableStateFlow(false)
    val needsStoragePermissionFlow = _needsStoragePermission.asStateFlow()

    private val _openSettingsRequested = MutableStateFlow(false)
    val openSettingsRequestedFlow = _openSettingsRequested.asStateFlow()

    private val _settingsUrl = MutableStateFlow("")
    val settingsUrlFlow = _settingsUrl.asStateFlow()

    private val _webViewUrl = MutableStateFlow("")
    /**
     * Declared as StateFlow rather than wrapped with asStateFlow. It stays empty until
     * refreshWebViewUrl runs, which the environment collector does on every emission.
     */
    val webViewUrlFlow: StateFlow<String> = _webViewUrl

    /**
     * Seeded at once from getEnvironment, so urlHelper and the host checks have an environment
     * before environmentFlow emits.
     */
    private val _environmentState = MutableStateFlow(environmentRepo.getEnvironment())
    val environmentStateFlow: StateFlow<NhsEnvironment> = _environmentState

    /**
     * Built from the seeded environment and replaced on every emission in init.
     */
    var urlHelper =
        UrlHelper(
            _environmentState.value
        )

    private val _sessionActive = MutableStateFlow(true)
    val sessionActiveFlow = _sessionActive.asStateFlow()

    init {
        // Collect environment changes
        viewModelScope.launch {
            // The state is written before onEnvironmentChanged because buildWebViewUrl reads
            // _environmentState. Writing it after would build the URL from the previous
            // environment.
            environmentRepo.environmentFlow().collect { environment ->
                _environmentState.value = environment
                onEnvironmentChanged()
                urlHelper = UrlHelper(environment)
            }
        }
    }

    private fun onEnvironmentChanged() {
        refreshWebViewUrl()
    }

    /**
     * Script results from evaluateJavascript are not used. Each of these empty handlers only
     * serves as the target of one ValueCallback.
     */
    private fun onLogoutResult(ignored: String?) {}
    private fun onSessionExtendResult(ignored: String?) {}
    private fun onNavigationBackResult(ignored: String?) {}
    private fun onHomeNavigationResult(ignored: String?) {}
    private fun onFooterNavigationResult(ignored: String?) {}
    private fun onRedirectResult(ignored: String?) {}
    private fun onVersionUpdateResult(ignored: String?) {}
    private fun onPageLeaveStayResult(ignored: String?) {}
    private fun onPageLeaveLeaveResult(ignored: String?) {}
    private fun onNotificationsSettingsResult(ignored: String?) {}
    private fun onAppGpRegResult(ignored: String?) {}
    private fun onAppPageResult(ignored: String?) {}
    private fun onOnDemandGpReturnResult(ignored: String?) {}

    /**
     * Clears the download, integration and calendar error flags, and restores the header, chrome,
     * navigation and error page flags to visible.
     */
    fun resetHomeState() {
        _downloadUnsupported.value = false
        _showWebIntegrationError.value = false
        _calendarErrorVisible.value = false
        _showHomeChrome.value = true
        _isHeaderVisible.value = true
        _showNavigation.value = true
        _showErrorPage.value = true
    }

    /**
     * The page is told first, but the notification state is read and stored even when no
     * webViewProtocol is set. The enabled value comes from urlHelper.areNotificationsEnabled, and
     * UserPreferences persists it.
     */
    fun updateNotificationSettings() {
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.notificationsSettingsChanged()",
                ValueCallback { result -> onNotificationsSettingsResult(result) }
            )
        }
        val enabled = urlHelper.areNotificationsEnabled(application)
        UserPreferences(application).setNotificationsEnabled(enabled)
    }

    /**
     * getTabScript returns an empty string for an unknown id, and that empty script is still
     * passed to evaluateJavascript.
     */
    fun navigateToTab(tabResId: Int) {
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                getTabScript(tabResId),
                ValueCallback { result -> onHomeNavigationResult(result) }
            )
        }
    }

    fun showHomeChromeAndNav() {
        _showHomeChrome.value = true
        _currentWebView.value = WebViewType.NHS_HOME_WEB_VIEW
        _downloadUnsupported.value = false
    }

    fun hideCalendarEventReady() {
        _calendarEventReady.value = false
    }

    /**
     * Returns the mutable flow itself, so callers can write the current web view directly.
     */
    fun getCurrentWebView(): MutableStateFlow<WebViewType> = _currentWebView

    /**
     * Also hands out the mutable flow, unlike downloadUnsupportedFlow.
     */
    fun getDownloadUnsupported(): MutableStateFlow<Boolean> = _downloadUnsupported

    fun hideHomeChrome() {
        _isHeaderVisible.value = false
        _showHomeChrome.value = false
    }

    override fun setPendingUrl(rawArgument: String) {
        _pendingUrl.value = rawArgument
    }

    fun clearPendingUrl() {
        _pendingUrl.value = ""
    }

    override fun setPendingArgument(rawArgument: String) {
        _pendingArgument.value = rawArgument
    }

    override fun resetTabIndex() {
        _selectedTab.value = -1
    }

    /**
     * The argument arrives as text. "2" selects tab 2 and then checks for a pending deep link.
     * "abc" or "-1" parse to a negative value, so only the header is shown. The second toIntOrNull
     * cannot fail once the check has passed.
     */
    override fun onTabSelected(selectedTabIndex: String) {
        setHeaderVisible(true)
        if ((selectedTabIndex.toIntOrNull() ?: -1) >= 0) {
            _selectedTab.value = selectedTabIndex.toIntOrNull() ?: _selectedTab.value
            redirectToTargetUrl()
        }
    }

    /**
     * The route is stored and then consumed by navigateToAppPage, which clears it before building
     * the script.
     */
    override fun onRoutePage(page: String) {
        showHomeChromeAndNav()

        // Updates the app page route
        appPageRoute = page
        navigateToAppPage()
    }

    /**
     * The ODS code waits in a field until navigateToAppGpRegPage takes and clears it.
     */
    override fun onAppGpRegPage(odsCode: String) {
        showHomeChromeAndNav()
        this.odsCode = odsCode
        navigateToAppGpRegPage()
    }

    /**
     * The auth-logout flag is set before logout runs, so observers see both values once logout
     * marks the user logged out.
     */
    override fun onSettingsRequested() {
        _authLogoutRequested.value = true
        logout()
    }

    override fun onLoggedOut() {
        _isLoggedOut.value = true
    }

    override fun onOpenAppSettings() {
        _openAppSettingsRequested.value = true
    }

    override fun openUrl(rawArgument: String) {
        setPendingUrl(rawArgument)
    }

    /**
     * Only "true" in any letter case sets the flag. null and every other value clear it.
     */
    override fun onUnreadIndicatorStatus(unreadIndicatorStatus: String?) {
        _hasUnreadMessages.value = unreadIndicatorStatus?.equals("true", ignoreCase = true) ?: false
    }

    /**
     * Malformed JSON becomes null through runCatching, and so does blank input, for which Gson
     * returns null. Both cases return without change.
     */
    override fun onNhsLoginUplift(rawArgument: String) {
        val request = runCatching {
            gson.fromJson(rawArgument, NhsLoginUpliftData::class.java)
        }.getOrNull() ?: return

        if (request.toString().isNotBlank()) {
            _assertedLoginIdentity.value = request.assertedLoginIdentity
        }
    }

    fun clearAssertedLoginIdentity() {
        _assertedLoginIdentity.value = ""
    }

    /**
     * onInitiateGpSession and onGpSessionDataUpdate share the same parse and start path. A parse
     * failure reaches initiateOnDemandGpSession as null and is logged there.
     */
    override fun onInitiateGpSession(rawArgument: String?) {
        val request = parseGpSession(rawArgument)
        initiateOnDemandGpSession(request)
    }

    override fun onGpSessionDataUpdate(rawArgument: String) {
        val request = parseGpSession(rawArgument)
        initiateOnDemandGpSession(request)
    }

    /**
     * Returns null when Gson throws on malformed JSON and when the input is null or empty, because
     * fromJson then yields null.
     */
    fun parseGpSession(rawArgument: String?): GpSessionDataIn? {
        return runCatching {
            gson.fromJson(rawArgument, GpSessionDataIn::class.java)
        }.getOrNull()
    }

    /**
     * The checks run in order: null data, a blank asserted identity and a blank redirectTo each
     * log and return. Missing scopes are only logged, and resolvedScopes is passed on. After that
     * the redirect URL is stored, the session URL is published, and the chrome is hidden. The
     * switch to the on-demand web view makes shouldOverrideUrl apply that view's host rules.
     */
    fun initiateOnDemandGpSession(onDemandGpSessionData: GpSessionDataIn?) {
        if (onDemandGpSessionData == null) {
            LoggerProvider.getLogger()?.log(
                "initiateOnDemandGpSession: onDemandGpSessionData is null, aborting.",
                "Failed to initiate on-demand GP session",
            )
            return
        }

        if (onDemandGpSessionData.assertedLoginIdentity.isBlank()) {
            LoggerProvider.getLogger()?.log(
                "initiateOnDemandGpSession: assertedLoginIdentity is blank, aborting.",
                "Failed to initiate on-demand GP session",
            )
            return
        }

        if (onDemandGpSessionData.redirectTo.isBlank()) {
            LoggerProvider.getLogger()?.log(
                "initiateOnDemandGpSession: redirectTo is blank, aborting.",
                "Failed to initiate on-demand GP session",
            )
            return
        }

        if (onDemandGpSessionData.scopesToRequest.isNullOrBlank()) {
            LoggerProvider.getLogger()?.log(
                "initiateOnDemandGpSession: scopes not provided, using default scopes.",
                "Failed to initiate on-demand GP session",
            )
        }

        val builder = OnDemandSessionUrlBuilder(_environmentState.value)
        val initialUrl = builder.buildRedirectUri()

        onDemandGpRedirectUrl = initialUrl.toString()
        _onDemandGpSessionUrl.value = builder.buildUrl(
            onDemandGpSessionData.assertedLoginIdentity,
            onDemandGpSessionData.redirectTo,
            onDemandGpSessionData.resolvedScopes
        )

        _showHomeChrome.value = false
        _currentWebView.value = WebViewType.NHS_ONDEMAND_GP_SESSION_WEB_VIEW
    }

    /**
     * Only a path equal to "/on-demand-gp-return" is handled. Any other path returns before the
     * view changes.
     */
    fun handleOnDemandGpReturn(uri: Uri) {

        val pathFragment = uri.path

        if (pathFragment != "/on-demand-gp-return") {
            // Not the expected deep link
            return
        }

        // With no query parameters nothing is sent to the page, but the home web view is still
        // shown below.
        val parsedMap = uriUtils.queryParams(uri)

        if (parsedMap.isNotEmpty()) {
            onDemandGpReturnJson = gson.toJson(parsedMap)
            navigateToOnDemandGpReturn()
        }

        showHomeWebView()
    }

    /**
     * Validation needs a non-empty subject, both start and end present, and start not after end. A
     * request with start 10 and end 5 sets _calendarEventInvalid. JSON that parses to null throws
     * IllegalArgumentException, and the general catch handles it. JsonSyntaxException is caught
     * first because it would otherwise fall into the Exception branch.
     */
    private fun addEventToCalendar(
        rawArgument: String,
        errorAddEventContext: String
    ) {
        try {
            val request = gson.fromJson(
                rawArgument,
                AddEventToCalendarRequest::class.java
            ) ?: throw IllegalArgumentException("Add to calendar JSON argument was null")

            val start = request.start
            val end = request.end
            val subject = request.subject

            if (!subject.isNullOrEmpty() && start != null && end != null && start <= end) {
                calendarEvent = CalendarEvent(
                    subject,
                    request.body,
                    request.location,
                    start,
                    end,
                    request.allDay,
                    request.type
                )
                _calendarEventReady.value = true
                return
            }
            _calendarEventInvalid.value = true
            LoggerProvider.getLogger()?.log(
                "Passed calendar event is invalid, showing popup",
                request.type.logContext
            )
        } catch (jException: JsonSyntaxException) {
            _calendarEventInvalid.value = true
            LoggerProvider.getLogger()?.log(
                jException.toString(),
                "${errorAddEventContext}Failed to deserialize the calendar event, not showing any dialog"
            )
        } catch (ex: Exception) {
            _calendarEventInvalid.value = true
            LoggerProvider.getLogger()?.log(
                ex.toString(),
                "${errorAddEventContext}Failed to add event to calendar from request"
            )
        }
    }

    /**
     * Runs on uiDispatcher. Only the log context string differs from onCalendarFromThirdParty.
     */
    override fun onAddEventToCalendar(rawArgument: String) {
        viewModelScope.launch(uiDispatcher) {
            addEventToCalendar(
                rawArgument,
                "Add event to calendar flow initiated by NHS App internal feature."
            )
        }
    }

    fun resetCalendarState() {
        _calendarEventReady.value = false
        _calendarErrorVisible.value = false
    }

    fun hideCalendarEventInvalid() {
        _calendarEventInvalid.value = false
    }

    fun hideDownloadPending() {
        _downloadPending.value = false
    }

    /**
     * Calls handleDownloadRequest directly, so its rethrown parse errors reach the caller after
     * they have been reported.
     */
    override fun onDownloadRequest(argumentJson: String) {
        handleDownloadRequest(argumentJson)
    }

    /**
     * Runs on uiDispatcher. runCatching absorbs the rethrown exception here, after
     * reportDownloadError has already set the error state.
     */
    override fun onDownloadRequested(argumentJson: String) {
        viewModelScope.launch(uiDispatcher) {
            runCatching {
                handleDownloadRequest(argumentJson)
            }
        }
    }

    /**
     * Only a MIME type of application/pdf, in any letter case, is decoded into _pdfData and
     * _fileName. Other types are logged and dropped. IllegalArgumentException and
     * JsonSyntaxException are logged, and other exceptions propagate.
     */
    override fun onBlobDownload(argumentJson: String) {
        try {
            val request = gson.fromJson(argumentJson, DownloadRequest::class.java)
            if (request != null) {
                when (request.mimeType.lowercase()) {
                    "application/pdf" -> {
                        val bytes = FileEncoding.decodeBase64(request.base64Data)
                        _pdfData.value = bytes
                        _fileName.value = request.fileName
                    }
                    else -> LoggerProvider.getLogger()?.log(
                        "Unsupported blob mimeType: ${request.mimeType}",
                        "Failed to open downloaded file"
                    )
                }
            }
        } catch (e: IllegalArgumentException) {
            LoggerProvider.getLogger()?.log(
                e.toString(),
                "Failed to open downloaded file"
            )
        } catch (e: JsonSyntaxException) {
            LoggerProvider.getLogger()?.log(
                e.toString(),
                "Failed to open downloaded file"
            )
        }
    }

    /**
     * The pending prompt is hidden first. On API 29 and higher the stored file is saved at once.
     * Below that, the code raises needsStoragePermission and waits for onStoragePermissionResult,
     * which saves the same stored fields.
     */
    fun startDownload() {
        hideDownloadPending()
        if (Build.VERSION.SDK_INT >= 29) {
            downloadFile(
                fileDownloadName = fileDownloadName,
                fileDownloadMimeType = fileDownloadMimeType,
                context = application,
                fileDownloadConvertedData = downloadBytes
            )
        } else {
            _needsStoragePermission.value = true
        }
    }

    override fun observeStorageAccess() = needsStoragePermissionFlow

    override fun onStoragePermissionsResult(isGranted: Boolean) = onStoragePermissionResult(isGranted)

    /**
     * The request flag is cleared whatever the answer is. A denial saves nothing and leaves the
     * stored download fields unchanged.
     */
    fun onStoragePermissionResult(isGranted: Boolean) {
        _needsStoragePermission.value = false
        if (isGranted) {
            downloadFile(
                fileDownloadName = fileDownloadName,
                fileDownloadMimeType = fileDownloadMimeType,
                context = application,
                fileDownloadConvertedData = downloadBytes
            )
        }
    }

    /**
     * Uses a new Gson instance rather than the shared one. Malformed JSON is not caught here. A
     * null request or a missing event name skips logging.
     */
    override fun onPerformanceLog(rawJson: String) {
        val request = Gson().fromJson(
            rawJson,
            PerformanceLogRequest::class.java
        )
        request?.let { data ->
            data.event?.let { eventName ->
                LoggerProvider.getLogger()?.logPerformance(
                    application,
                    eventName,
                    forceNewId = data.resetPerformanceId,
                    timestamp = data.timestamp
                )
            }
        }
    }

    override fun onCalendarFromThirdParty(argumentJson: String) {
        viewModelScope.launch(uiDispatcher) {
            addEventToCalendar(
                argumentJson,
                "Add event to calendar flow initiated by Third Party."
            )
        }
    }

    override fun onPageLeave() {
        _pageLeaveWarningShown.value = true
    }

    override fun onPageLeaveWarning() {
        _pageLeaveWarning.value = true
    }

    /**
     * Both warning flags are cleared before the page is told to stay. leavePage tells the page
     * first and clears the flags after.
     */
    fun stayOnPage() {
        _pageLeaveWarningShown.value = false
        _pageLeaveWarning.value = false
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.pageLeaveWarningStayOnPage()",
                ValueCallback { result -> onPageLeaveStayResult(result) }
            )
        }
    }

    fun leavePage() {
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.pageLeaveWarningLeavePage()",
                ValueCallback { result -> onPageLeaveLeaveResult(result) }
            )
        }
        _pageLeaveWarningShown.value = false
        _pageLeaveWarning.value = false
    }

    fun setMenuVisible(visible: Boolean) {
        _isMenuVisible.value = visible
    }

    fun openMenu() {
        resetHomeState()
        _isMenuVisible.value = true
    }

    /**
     * The expiry warning is hidden before the page is asked to extend the session.
     */
    override fun onSessionExtend() {
        _showSessionExpiry.value = false
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.sessionExtend()",
                ValueCallback { result -> onSessionExtendResult(result) }
            )
        }
    }

    /**
     * If logout started this, no expired dialog is shown: logout sets logoutInProgress, and the
     * later timeout skips the dialog and clears the flag. In either case the user ends up marked
     * logged out.
     */
    override fun onSessionTimeout() {
        _showSessionExpiry.value = false
        if (!logoutInProgress) {
            _sessionExpiredDialog.value = true
        }
        logoutInProgress = false
        _isLoggedOut.value = true
    }

    /**
     * Selects tab 0 after showing the header and chrome.
     */
    override fun onLoggedInHome() {
        LoggerProvider.getLogger()?.logPerformance(
            application,
            "goToLoggedInHomeScreen NATIVE BRIDGE EVENT CALLED"
        )
        _isHeaderVisible.value = true
        _showHomeChrome.value = true
        _selectedTab.value = 0
    }

    /**
     * Clears the asserted identity that onNhsLoginUplift stored, then shows the header and chrome.
     */
    fun showHomeAfterLogin() {
        clearAssertedLoginIdentity()
        _isHeaderVisible.value = true
        _showHomeChrome.value = true
    }

    /**
     * onRoutePage switches back to the home web view and sends the page name through
     * navigateToAppPage.
     */
    override fun onRedirectToPage(pageName: String) {
        LoggerProvider.getLogger()?.logPerformance(
            application,
            "redirectToPageAfterLogin NATIVE BRIDGE EVENT CALLED - $pageName"
        )
        setHeaderVisible(value = true)
        _showHomeChrome.value = true
        onRoutePage(pageName)
    }

    /**
     * When custom tabs are not supported, the same JSON opens in the web integration view instead.
     * Otherwise it is parsed on ioDispatcher and its url is published with openSettingsRequested
     * set. openUrlInCustomTab then opens it and clears both values.
     */
    override fun onOpenSettingsUrl(settingUrlData: String) {
        viewModelScope.launch(uiDispatcher) {
            if (!customTabManager.isCustomTabSupported(application.applicationContext)) {
                openWebIntegration(settingUrlData)
                return@launch
            }
            val parsedRequest = withContext(ioDispatcher) {
                parseWebIntegrationRequest(settingUrlData)
            }
            if (parsedRequest != null && parsedRequest.toString().isNotBlank()) {
                setSettingsUrl(
                    openSetting = true,
                    settingUrl = parsedRequest.url
                )
            }
        }
    }

    fun setSettingsUrl(openSetting: Boolean, settingUrl: String) {
        _settingsUrl.value = settingUrl
        _openSettingsRequested.value = openSetting
    }

    fun openUrlInCustomTab(context: Context, url: String) {
        customTabManager.openCustomTab(context, url)
        setSettingsUrl(
            openSetting = false,
            settingUrl = ""
        )
    }

    /**
     * Parses on ioDispatcher and switches to the integration web view. Unlike
     * onWebIntegrationRequest, it leaves the home chrome flag unchanged.
     */
    override fun openWebIntegration(rawArgument: String) {
        viewModelScope.launch(uiDispatcher) {
            val payload = withContext(ioDispatcher) {
                parseWebIntegrationRequest(rawArgument)
            }
            if (payload != null && payload.toString().isNotBlank()) {
                _currentWebView.value = WebViewType.NHS_WEB_INTEGRATION_WEB_VIEW
                _webIntegrationRequest.value = payload
            }
        }
    }

    /**
     * Parses on uiDispatcher without changing context, then switches view, stores the request and
     * hides the home chrome.
     */
    override fun onWebIntegrationRequest(argumentJson: String?) {
        viewModelScope.launch(uiDispatcher) {
            val payload = parseWebIntegrationRequest(argumentJson)
            if (payload != null && payload.toString().isNotBlank()) {
                _currentWebView.value = WebViewType.NHS_WEB_INTEGRATION_WEB_VIEW
                _webIntegrationRequest.value = payload
                _showHomeChrome.value = false
            }
        }
    }

    fun consumePendingHeaderButton() {
        val button = pendingHeaderButton
        pendingHeaderButton = null
        handleHeaderButton(button)
    }

    fun consumePendingFooterButton() {
        val tab = pendingFooterButton
        pendingFooterButton = null
        navigateFromFooter(tab)
    }

    fun clearIndexRoute() {
        _isIndexRoute.value = false
    }

    /**
     * Hides the chrome, navigation and error page, raises the integration error flag and enters
     * nativeMode. The raw argument is not read.
     */
    override fun onNativeSessionStarted(rawArgument: String) {
        _showHomeChrome.value = false
        _showNavigation.value = false
        _showErrorPage.value = false
        _showWebIntegrationError.value = true
        nativeMode = true
    }

    /**
     * Every error hides the chrome and shows the integration error with its type. nativeMode is
     * entered only for NETWORK_ERROR whose description is in NetworkErrors.descriptions.
     */
    override fun onError(errorType: WebErrorType, errorDescription: String?) {
        _showHomeChrome.value = false
        _showNavigation.value = false
        _showErrorPage.value = false
        _errorType.value = errorType
        _showWebIntegrationError.value = true
        if (errorType == WebErrorType.NETWORK_ERROR && errorDescription in NetworkErrors.descriptions) {
            nativeMode = true
        }
    }

    fun clearPdfData() {
        _pdfData.value = null
        _fileName.value = ""
    }

    /**
     * The name and MIME type are stored before the blocked-type check, so a blocked request still
     * replaces them but keeps the earlier bytes. A blocked type reports GenericException and
     * returns before the pending prompt is raised. Parse and decode errors are reported and then
     * rethrown.
     */
    private fun handleDownloadRequest(argumentJson: String) {
        try {
            gson.fromJson(argumentJson, DownloadRequest::class.java)?.let {
                fileDownloadName = FileEncoding.sanitizeName(it.fileName)
                fileDownloadMimeType = it.mimeType
                val blocked = BlockedMimeTypes.forContext(application)
                if (blocked.contains(it.mimeType)) {
                    _downloadUnsupported.value = true
                    _downloadOperation.value = FileDownloadOperation(FileDownloadError.GenericException)
                    return
                }
                downloadBytes = FileEncoding.decodeBase64(it.base64Data)
            }
        } catch (e: IllegalArgumentException) {
            reportDownloadError(
                e,
                FileDownloadOperation(FileDownloadError.IllegalArgumentException)
            )
            throw e
        } catch (e: JsonSyntaxException) {
            reportDownloadError(
                e,
                FileDownloadOperation(FileDownloadError.JsonSyntaxException)
            )
            throw e
        }
        _downloadPending.value = true
    }

    /**
     * Besides the error status, this shows the header and raises the unsupported flag that the
     * download UI reads.
     */
    fun reportDownloadError(e: Exception, status: FileDownloadOperation) {
        _downloadUnsupported.value = true
        _isHeaderVisible.value = true
        _downloadOperation.value = status
        LoggerProvider.getLogger()?.log(e.toString(), "Failed to download file")
    }

    /**
     * Clears the open-settings request as a side effect. The package: URI targets this app's
     * details screen. FLAG_ACTIVITY_NEW_TASK is required because openAppSettings starts it from
     * the application context, which is not an activity.
     */
    fun buildAppSettingsIntent(context: Context): Intent {
        _openAppSettingsRequested.value = false
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:${context.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        }
    }

    fun setWebViewProtocolHome(webViewProtocolHome: WebViewProtocol) {
        webViewProtocol = webViewProtocolHome
    }

    fun clearPendingArgument() { _pendingArgument.value = "" }

    fun hasCalendarPermission(): Boolean {
        val prefs = UserPreferences(application)
        return prefs.isCalendarPermissionGranted()
    }

    fun openAppSettings() {
        application.startActivity(buildAppSettingsIntent(application))
    }

    /**
     * Help with a non-blank helpUrl from the current integration request opens that URL as the
     * pending URL. Every other item goes through setPendingMenu.
     */
    fun handleMenuAction(item: HeaderButton) {
        val menuRequest = _webIntegrationRequest.value
        val helpUrl = menuRequest.helpUrl
        if (item.titleRes == R.string.help && helpUrl != null && helpUrl.isNotBlank()) {
            setPendingUrl(helpUrl)
            return
        }
        setPendingMenu(item)
    }

    /**
     * Trace from the integration view: the item is stored, the view becomes home, and consume
     * calls handleHeaderButton. handleHeaderMenu now sees the home view and calls navigateToTab,
     * so the replay does not loop.
     */
    fun setPendingMenu(item: HeaderButton) {
        pendingHeaderButton = item
        showHomeChromeAndNav()
        showHomeWebView()
        consumePendingHeaderButton()
    }

    fun showHomeWebView() {
        _showHomeChrome.value = true
        _currentWebView.value = WebViewType.NHS_HOME_WEB_VIEW
    }

    /**
     * While the integration error is shown, back goes to the home footer tab. Otherwise the page
     * is asked for its route name, and handleRouteName decides the next step.
     */
    fun onBackPressed() {
        if (_showWebIntegrationError.value) {
            navigateFromFooter(FooterTab.HOME)
        } else {
            if (::webViewProtocol.isInitialized) {
                webViewProtocol.evaluateJavascript(
                    "window.nativeAppCallbacks.getCurrentRouteName()",
                    ValueCallback { result -> handleRouteName(result) }
                )
            }
        }
    }

    /**
     * In nativeMode the menu opens. In the home view the tab script runs at once. From another
     * view the tab is stored, home is shown, and the consume call re-enters here with home
     * current. The pending deep link is cleared on every path, including a null tab.
     */
    fun navigateFromFooter(nhsHomeFooterButton: FooterTab?) {
        if (nativeMode) {
            resetHomeState()
            _isMenuVisible.value = true
        } else if (nhsHomeFooterButton != null) {
            if (_currentWebView.value == WebViewType.NHS_HOME_WEB_VIEW) {
                if (::webViewProtocol.isInitialized) {
                    webViewProtocol.evaluateJavascript(
                        getTabScript(nhsHomeFooterButton.titleRes),
                        ValueCallback { result -> onFooterNavigationResult(result) }
                    )
                }
            } else {
                pendingFooterButton = nhsHomeFooterButton
                showHomeChromeAndNav()
                showHomeWebView()
                consumePendingFooterButton()
            }
        }
        PendingDeeplinkStore.setDeeplink(null)
    }

    /**
     * Help skips resetHomeState, so the error and chrome flags stay as they are while the help
     * link is fetched.
     */
    fun handleHeaderButton(nhsHomeHeaderButton: HeaderButton?) {
        if (nativeMode) {
            openMenu()
            return
        }
        if (nhsHomeHeaderButton != null) {
            if (nhsHomeHeaderButton.titleRes != R.string.help) {
                resetHomeState()
            }
            handleHeaderMenu(nhsHomeHeaderButton)
        }
    }

    /**
     * Only a deep link containing the ERS URL is handled here. It is cleared from the store first,
     * passed to the page quoted by JsString.quote, and the tab index is reset to -1. Other deep
     * links stay for buildWebViewUrl.
     */
    fun redirectToTargetUrl() {
        val deepLink = PendingDeeplinkStore.getDeeplink()
        if (deepLink != null &&
            deepLink.contains(getErsUrl(), ignoreCase = true)
        ) {
            PendingDeeplinkStore.setDeeplink(null)
            if (::webViewProtocol.isInitialized) {
                webViewProtocol.evaluateJavascript(
                    "window.nativeAppCallbacks.redirectToTargetUrl(${JsString.quote(deepLink)})",
                    ValueCallback { result -> onRedirectResult(result) }
                )
            }
            resetTabIndex()
        }
    }

    /**
     * R.string.profile and R.string.profile_footer call different page functions. Any id not
     * listed returns an empty script.
     */
    fun getTabScript(tabResId: Int): String {
        return when (tabResId) {
            R.string.home -> "window.nativeAppCallbacks.navigationGoToHome()"
            R.string.services -> "window.nativeAppCallbacks.navigationGoToServices()"
            R.string.profile -> "window.nativeAppCallbacks.navigationGoToAccountSettings()"
            R.string.profile_footer -> "window.nativeAppCallbacks.navigationGoToProfile()"
            R.string.messages -> "window.nativeAppCallbacks.navigationGoToMessages()"
            R.string.your_health -> "window.nativeAppCallbacks.navigationGoToYourHealthHubPage()"
            R.string.help -> "window.nativeAppCallbacks.getContextualHelpLink()"
            else -> ""
        }
    }

    /**
     * From a web view other than home, the item goes through handleMenuAction, which returns to
     * home before replaying it.
     */
    fun handleHeaderMenu(item: HeaderButton) {
        val currentWebView = _currentWebView.value
        if (currentWebView == WebViewType.NHS_HOME_WEB_VIEW) {
            navigateToTab(item.titleRes)
        } else {
            handleMenuAction(item)
        }
    }

    /**
     * evaluateJavascript returns JSON, so the route name arrives wrapped in quotes, and
     * "\"index\"" is matched with its quotes. At the index route the flag is raised. On any other
     * route the page navigates back, and a null result does nothing.
     */
    private fun handleRouteName(text: String?) {
        if (text != null) {
            if (text.equals("\"index\"", ignoreCase = true)) {
                _isIndexRoute.value = true
            } else if (::webViewProtocol.isInitialized) {
                webViewProtocol.evaluateJavascript(
                    "window.nativeAppCallbacks.navigationBack()",
                    ValueCallback { result -> onNavigationBackResult(result) }
                )
            }
        }
    }

    fun getErsUrl(): String = application.getString(R.string.ers_url)

    /**
     * runCatching turns Gson errors into null, and null or empty input also yields null.
     */
    private fun parseWebIntegrationRequest(rawArgument: String?) =
        runCatching {
            gson.fromJson(rawArgument, OpenWebIntegrationRequest::class.java)
        }.getOrNull()

    /**
     * A deep link that does not contain the ERS URL is appended as ?deeplink= with Uri.encode, so
     * "a b" becomes "?deeplink=a%20b". ERS links are left to redirectToTargetUrl.
     * uriUtils.appendFlag then adds the iaHealthRecordRedesign flag.
     */
    fun buildWebViewUrl(): String {
        val deepLink = PendingDeeplinkStore.getDeeplink()

        val baseUrl = ErsLinks.build(_environmentState.value)

        var urlToUse = baseUrl

        if (!deepLink.isNullOrBlank() &&
            !deepLink.contains(getErsUrl(), ignoreCase = true)
        ) {
            urlToUse = urlToUse + "?deeplink=" + Uri.encode(deepLink)
        }

        return uriUtils.appendFlag(
            urlToUse,
            "iaHealthRecordRedesign"
        )
    }

    fun refreshWebViewUrl() {
        _webViewUrl.value = buildWebViewUrl()
    }

    /**
     * Returns true for hosts outside the allowed set of the current web view type. Any type other
     * than the two named ones uses the home rules.
     */
    override fun shouldOverrideUrl(url: Uri): Boolean {
        when (_currentWebView.value) {
            WebViewType.NHS_WEB_INTEGRATION_WEB_VIEW -> {
                return shouldOverrideUrlForWebIntegrationWebViewPage(url)
            }
            WebViewType.NHS_ONDEMAND_GP_SESSION_WEB_VIEW ->
                return shouldOverrideUrlForNhsOnDemandGpWebViewPage(url)

            else ->
                return shouldOverrideUrlForHomeWebViewPage(url)
        }
    }

    /**
     * Only a host equal to the web configuration host, in any letter case, returns false. A null
     * host returns true.
     */
    private fun shouldOverrideUrlForHomeWebViewPage(uri: Uri): Boolean {
        return !(uri.host != null && uri.host.equals(_environmentState.value.webConfiguration.host, ignoreCase = true))
    }

    /**
     * Allowed hosts are a suffix match on the login base host, the exact web host, the exact
     * partner host, and each additional domain or its subdomains. With additionalDomains
     * ["example.org"], "a.example.org" passes. "badexample.org" fails because matchesHost needs
     * the leading dot.
     */
    private fun shouldOverrideUrlForWebIntegrationWebViewPage(uri: Uri): Boolean {
        val host = uri.host ?: return true
        val ednHost = _environmentState.value.webConfiguration.host
        val partnerHost = Uri.parse(_webIntegrationRequest.value.url).host
        val additionalDomains = _webIntegrationRequest.value.additionalDomains

        fun matchesHost(domain: String): Boolean =
            host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)

        return !(
            host.endsWith(_environmentState.value.loginConfiguration.baseHost, ignoreCase = true) ||
                host.equals(ednHost, ignoreCase = true) ||
                host.equals(partnerHost, ignoreCase = true) ||
                additionalDomains.any(::matchesHost)
            )
    }

    /**
     * A null host returns true. A host passes if it ends with the login base host or equals the
     * web configuration host.
     */
    private fun shouldOverrideUrlForNhsOnDemandGpWebViewPage(uri: Uri): Boolean {
        val host = uri.host ?: return true
        val isEdnHost = host.endsWith(_environmentState.value.loginConfiguration.baseHost, ignoreCase = true)
        val isLoginHost = host.equals(_environmentState.value.webConfiguration.host, ignoreCase = true)
        return !(isEdnHost || isLoginHost)
    }

    fun setCalendarErrorVisible(isCalendarError: Boolean) {
        _calendarErrorVisible.value = isCalendarError
    }

    fun setHeaderVisible(value: Boolean) {
        _isHeaderVisible.value = value
    }

    /**
     * Clears the logged-out, session-expired and auth-logout flags together.
     */
    fun resetLoginState() {
        _isLoggedOut.value = false
        _sessionExpiredDialog.value = false
        _authLogoutRequested.value = false
    }

    /**
     * Shows the session expiry warning, switching to uiDispatcher before writing the flag.
     */
    override fun onNativeRefresh() {
        viewModelScope.launch(uiDispatcher) {
            _showSessionExpiry.value = true
        }
    }

    /**
     * The version name is placed inside single quotes in the script string.
     */
    override fun onAppVersionUpdate() {
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.appVersionUpdateNativeVersion('${BuildConfig.VERSION_NAME}')",
                ValueCallback { result -> onVersionUpdateResult(result) }
            )
        }
    }

    /**
     * logoutInProgress is set before the script so that a following onSessionTimeout skips the
     * expired dialog. The user is marked logged out at once, without waiting for the script
     * result.
     */
    fun logout() {
        _showSessionExpiry.value = false
        logoutInProgress = true
        _isIndexRoute.value = false
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                "window.nativeAppCallbacks.authLogout()",
                ValueCallback { result -> onLogoutResult(result) }
            )
        }
        _isLoggedOut.value = true
    }

    /**
     * Reads and clears the stored route before scripting, so each route is sent once. An empty
     * route is still sent as a quoted empty string.
     */
    fun navigateToAppPage() {
        val page = appPageRoute
        appPageRoute = ""
        val script = "window.nativeAppCallbacks.navigateToAppPage(${JsString.quote(page)})"
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                script,
                ValueCallback { result -> onAppPageResult(result) }
            )
        }
    }

    /**
     * Uses the same take-and-clear order for the ODS code.
     */
    fun navigateToAppGpRegPage() {
        val code = odsCode
        odsCode = ""
        val script = "window.nativeAppCallbacks.navigateToAppGpRegPage(${JsString.quote(code)})"
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                script,
                ValueCallback { result -> onAppGpRegResult(result) }
            )
        }
    }

    /**
     * Uses the same take-and-clear order for the return JSON that handleOnDemandGpReturn stored.
     */
    fun navigateToOnDemandGpReturn() {
        val json = onDemandGpReturnJson
        onDemandGpReturnJson = ""
        val script = "window.nativeAppCallbacks.navigateToOnDemandGpReturn(${JsString.quote(json)})"
        if (::webViewProtocol.isInitialized) {
            webViewProtocol.evaluateJavascript(
                script,
                ValueCallback { result -> onOnDemandGpReturnResult(result) }
            )
        }
    }

    /**
     * The coroutine runs in viewModelScope, and only the save moves to ioDispatcher. Exceptions
     * from the save are caught here in order: ActivityNotFoundException, IOException,
     * IllegalStateException, then any other Exception. Each branch logs, raises the unsupported
     * flag and sets a matching FileDownloadOperation.
     */
    fun downloadFile(
        fileDownloadName: String,
        fileDownloadMimeType: String,
        context: Context,
        fileDownloadConvertedData: ByteArray
    ) {
        viewModelScope.launch {
            try {
                withContext(ioDispatcher) {
                    // Clears a previous unsupported state before the save starts.
                    _downloadUnsupported.value = false
                    fileDownloadManager.saveFile(
                        fileDownloadName,
                        fileDownloadMimeType,
                        context,
                        fileDownloadConvertedData,
                        ioDispatcher,
                        uiDispatcher
                    )
                }
            } catch (anfe: ActivityNotFoundException) {
                LoggerProvider.getLogger()?.log(
                    anfe.toString(),
                    "Failed to open downloaded file",
                )
                _downloadUnsupported.value = true
                _downloadOperation.value =
                    FileDownloadOperation(FileDownloadError.ActivityNotFoundException)
            } catch (ioe: IOException) {
                LoggerProvider.getLogger()?.log(ioe.toString(), "Failed to download file")
                _downloadUnsupported.value = true
                // A null message becomes the text "null". It does not match the disk space text
                // and falls to IoException.
                val errorMessage = ioe.message.toString()

                if (errorMessage.contains("Failed to write data due to insufficient disk space")) {
                    _downloadOperation.value =
                        FileDownloadOperation(FileDownloadError.InsufficientSpaceException)
                } else {
                    _downloadOperation.value =
                        FileDownloadOperation(FileDownloadError.IoException)
                }
            } catch (ise: IllegalStateException) {
                LoggerProvider.getLogger()?.log(ise.toString(), "Failed to download file")
                _downloadUnsupported.value = true
                _downloadOperation.value =
                    FileDownloadOperation(FileDownloadError.IllegalStateException)
            } catch (ex: Exception) {
                LoggerProvider.getLogger()?.log(ex.toString(), "Failed to download file")
                _downloadUnsupported.value = true
                _downloadOperation.value =
                    FileDownloadOperation(FileDownloadError.GenericException)
            }
        }
    }
}
