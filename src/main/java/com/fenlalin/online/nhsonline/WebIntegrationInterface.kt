package com.fenlalin.online.nhsonline

import android.net.Uri

/** What the web app asks of the app beyond its own pages: partner sites, GP sessions, calendar and files. */
interface WebIntegrationInterface {
    fun onInitiateGpSession(rawArgument: String?)
    fun onGpSessionDataUpdate(rawArgument: String)
    fun onAddEventToCalendar(rawArgument: String)
    fun onCalendarFromThirdParty(argumentJson: String)
    fun onDownloadRequest(argumentJson: String)
    fun onDownloadRequested(argumentJson: String)
    fun onBlobDownload(argumentJson: String)
    fun onOpenSettingsUrl(settingUrlData: String)
    fun openWebIntegration(rawArgument: String)
    fun onWebIntegrationRequest(argumentJson: String?)
    fun onNativeSessionStarted(rawArgument: String)

    /** True when the URL must not load in the WebView that is showing. */
    fun shouldOverrideUrl(url: Uri): Boolean
}
