package com.fenlalin.online.nhsonline

/** What the logged-in web app tells the app about navigation, the session and the page. */
interface LoginInterface {
    fun setPendingUrl(rawArgument: String)
    fun setPendingArgument(rawArgument: String)
    fun resetTabIndex()
    fun onTabSelected(selectedTabIndex: String)
    fun onRoutePage(page: String)
    fun onAppGpRegPage(odsCode: String)
    fun onSettingsRequested()
    fun onLoggedOut()
    fun onOpenAppSettings()
    fun openUrl(rawArgument: String)
    fun onUnreadIndicatorStatus(unreadIndicatorStatus: String?)
    fun onNhsLoginUplift(rawArgument: String)
    fun onPerformanceLog(rawJson: String)
    fun onPageLeave()
    fun onPageLeaveWarning()
    fun onSessionExtend()
    fun onSessionTimeout()
    fun onLoggedInHome()
    fun onRedirectToPage(pageName: String)
    fun onNativeRefresh()
    fun onAppVersionUpdate()
}
