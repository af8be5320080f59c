package com.fenlalin.online.nhsonline

import android.net.Uri
import android.provider.Settings
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The environment repository as AppModule builds it, over a debug store of its own left at its
 * defaults: the production hosts, whatever other tests choose in the app's store.
 */
fun productionEnvironment(): NhsEnvironmentRepository {
    val file = File.createTempFile("debug", ".preferences_pb").apply { delete() }
    val debugConfig = DebugConfigRepository(PreferenceDataStoreFactory.create(produceFile = { file }))
    return NhsConfigRepository(debugConfig, CoroutineScope(SupervisorJob() + Dispatchers.Default))
}

@RunWith(RobolectricTestRunner::class)
class WebViewModelTest {

    /** The page: keeps the scripts the app runs in it and answers each with routeName. */
    private class RecordingPage(var routeName: String = "null") : WebViewProtocol {
        val scripts = mutableListOf<String>()

        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            scripts.add(script)
            resultCallback?.onReceiveValue(routeName)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val webApp = "https://www.portal.example:443"

    private fun viewModel(): WebViewModel {
        return WebViewModel(app, productionEnvironment(), CustomTabLauncher(ActivityLauncher()), DownloadSaver(), UriUtils())
    }

    private fun awaitMain(condition: () -> Boolean) = ScreenText.awaitMain(condition)

    @Test
    fun webAppUrlCarriesAPendingDeeplinkWhileAnErsLinkWaitsForTheFirstTab() {
        PendingDeeplinkStore.setDeeplink(null)
        val viewModel = viewModel()
        assertEquals("$webApp?iaHealthRecordRedesign=true", viewModel.buildWebViewUrl())

        PendingDeeplinkStore.setDeeplink("https://www.portal.example/appointments?id=7")
        assertEquals(
            "$webApp?deeplink=https%3A%2F%2Fwww.portal.example%2Fappointments%3Fid%3D7&iaHealthRecordRedesign=true",
            viewModel.buildWebViewUrl()
        )

        // An e-RS link is not put in the URL: the page is sent there when it selects its first tab.
        val ers = "https://ers.portal.example/referral/123"
        PendingDeeplinkStore.setDeeplink(ers)
        assertEquals("$webApp?iaHealthRecordRedesign=true", viewModel.buildWebViewUrl())
        val page = RecordingPage()
        viewModel.setWebViewProtocolHome(page)
        viewModel.onTabSelected("0")
        assertEquals(
            listOf("window.nativeAppCallbacks.redirectToTargetUrl(\"https:\\/\\/ers.portal.example\\/referral\\/123\")"),
            page.scripts
        )
        assertNull(PendingDeeplinkStore.getDeeplink())
        assertEquals(-1, viewModel.selectedTabFlow.value)

        // Before the home WebView is handed over, the same tab selection does not throw.
        PendingDeeplinkStore.setDeeplink(ers)
        viewModel().onTabSelected("0")
        assertNull(PendingDeeplinkStore.getDeeplink())
    }

    @Test
    fun eachWebViewKeepsToItsOwnHosts() {
        val viewModel = viewModel()
        fun overrides(url: String) = viewModel.shouldOverrideUrl(Uri.parse(url))

        // Home: the web app's host only.
        assertFalse(overrides("https://www.portal.example/messages"))
        assertTrue(overrides("https://auth.login.portal.example/authorize"))
        assertTrue(overrides("https://elsewhere.example/"))
        assertTrue(overrides("mailto:someone@portal.example"))

        // A partner site: the login service, the web app, the partner and its extra domains.
        viewModel.openWebIntegration(
            """{"url":"https://partner.example/start","additionalDomains":["cdn.partner-assets.example"],"helpUrl":"https://partner.example/help"}"""
        )
        awaitMain { viewModel.currentWebViewFlow.value == WebViewType.NHS_WEB_INTEGRATION_WEB_VIEW }
        assertEquals(WebViewType.NHS_WEB_INTEGRATION_WEB_VIEW, viewModel.currentWebViewFlow.value)
        assertFalse(overrides("https://partner.example/next"))
        assertFalse(overrides("https://cdn.partner-assets.example/app.js"))
        // A site whose name an extra domain merely contains is elsewhere.
        assertTrue(overrides("https://assets.example/"))
        assertFalse(overrides("https://www.portal.example/"))
        assertFalse(overrides("https://account.auth.login.portal.example/"))
        assertTrue(overrides("https://elsewhere.example/"))

        // A GP session: the login service and the web app only.
        viewModel.onInitiateGpSession("""{"assertedLoginIdentity":"the-identity","redirectTo":"https://gp.example/session"}""")
        assertEquals(WebViewType.NHS_ONDEMAND_GP_SESSION_WEB_VIEW, viewModel.currentWebViewFlow.value)
        assertFalse(overrides("https://auth.login.portal.example/authorize"))
        assertFalse(overrides("https://www.portal.example/on-demand-gp-return"))
        assertTrue(overrides("https://partner.example/next"))
    }

    @Test
    fun gpSessionSignsInWithTheAssertedIdentityAndItsReturnGoesBackToThePage() {
        val viewModel = viewModel()
        val page = RecordingPage()
        viewModel.setWebViewProtocolHome(page)

        // Without an identity nothing opens.
        viewModel.onInitiateGpSession("""{"assertedLoginIdentity":"","redirectTo":"https://gp.example/session"}""")
        assertEquals(WebViewType.NHS_HOME_WEB_VIEW, viewModel.currentWebViewFlow.value)

        viewModel.onInitiateGpSession("""{"assertedLoginIdentity":"the-identity","redirectTo":"https://gp.example/session"}""")
        val url = Uri.parse(viewModel.onDemandGpSessionUrlFlow.value)
        assertEquals("auth.login.portal.example", url.host)
        assertEquals("the-identity", url.getQueryParameter("asserted_login_identity"))
        assertEquals("https://gp.example/session", url.getQueryParameter("redirect_uri"))
        assertEquals("openid profile email profile_extended gp_registration_details", url.getQueryParameter("scope"))
        assertEquals("https://www.portal.example:443/on-demand-gp-return", viewModel.onDemandGpRedirectUrl)

        // The WebView reports the return without the default port.
        HomeWebViewClient(viewModel).onPageStarted(WebView(app), "https://www.portal.example/on-demand-gp-return?code=abc&state=s1", null)
        assertEquals(
            listOf("window.nativeAppCallbacks.navigateToOnDemandGpReturn(\"{\\\"code\\\":\\\"abc\\\",\\\"state\\\":\\\"s1\\\"}\")"),
            page.scripts
        )
        assertEquals(WebViewType.NHS_HOME_WEB_VIEW, viewModel.currentWebViewFlow.value)
    }

    @Test
    fun thePagesJsonArgumentsAreReadAndMalformedOnesChangeNothing() {
        val viewModel = viewModel()
        viewModel.openWebIntegration("not json")
        viewModel.onWebIntegrationRequest(null)
        viewModel.onOpenSettingsUrl("<html>")
        viewModel.onInitiateGpSession("""{"assertedLoginIdentity":""")
        viewModel.onGpSessionDataUpdate("[]")
        viewModel.onNhsLoginUplift("{")
        viewModel.onAddEventToCalendar("""{"subject":""")
        awaitMain { viewModel.calendarEventInvalidFlow.value }
        assertEquals(WebViewType.NHS_HOME_WEB_VIEW, viewModel.currentWebViewFlow.value)
        assertEquals("", viewModel.onDemandGpSessionUrlFlow.value)
        assertEquals("", viewModel.assertedLoginIdentityFlow.value)
        assertFalse(viewModel.openSettingsRequestedFlow.value)
        assertTrue(viewModel.calendarEventInvalidFlow.value)

        viewModel.onNhsLoginUplift("""{"assertedLoginIdentity":"the-identity"}""")
        assertEquals("the-identity", viewModel.assertedLoginIdentityFlow.value)
        viewModel.onWebIntegrationRequest("""{"url":"https://partner.example/","additionalDomains":[],"helpUrl":"https://partner.example/help"}""")
        awaitMain { viewModel.currentWebViewFlow.value == WebViewType.NHS_WEB_INTEGRATION_WEB_VIEW }
        assertEquals("https://partner.example/help", viewModel.webIntegrationRequestFlow.value.helpUrl)
        assertFalse(viewModel.showHomeChromeFlow.value)
    }

    @Test
    fun backGoesBackInThePageUnlessItIsOnItsIndex() {
        val viewModel = viewModel()
        val page = RecordingPage(routeName = "\"messages\"")
        viewModel.setWebViewProtocolHome(page)
        viewModel.onBackPressed()
        assertEquals(
            listOf("window.nativeAppCallbacks.getCurrentRouteName()", "window.nativeAppCallbacks.navigationBack()"),
            page.scripts
        )
        assertFalse(viewModel.isIndexRouteFlow.value)

        page.scripts.clear()
        page.routeName = "\"index\""
        viewModel.onBackPressed()
        assertEquals(listOf("window.nativeAppCallbacks.getCurrentRouteName()"), page.scripts)
        assertTrue(viewModel.isIndexRouteFlow.value)

        // Logging out from there tells the page and leaves the screen.
        viewModel.logout()
        assertEquals("window.nativeAppCallbacks.authLogout()", page.scripts.last())
        assertTrue(viewModel.isLoggedOutFlow.value)
        assertFalse(viewModel.isIndexRouteFlow.value)
    }

    @Test
    fun appSettingsOpensThisAppsSettingsPage() {
        viewModel().openAppSettings()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals(Uri.parse("package:${app.packageName}"), intent.data)
    }
}
