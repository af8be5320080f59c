package com.fenlalin.online.nhsonline

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.web.NhsWebView
import com.jallelor.sdk.api.NativeBridge
import com.jallelor.sdk.core.coroutine.PortraitOrientation
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The web app in MainActivity after a login whose Custom Tab comes back through onNewIntent. */
@RunWith(RobolectricTestRunner::class)
class WebAppJourneyTest : LocalAppTest() {

    /** The app's own authorise URL, answered by the stand-in login service, returns to the app. */
    private fun logIn(): NhsWebView {
        val activity = controller.get()
        val login = ViewModelProvider(activity)[LoginViewModel::class.java]
        ScreenText.awaitMain {
            login.onFidoAuthResponse(null)
            login.loginUrlFlow.value.startsWith("http://127.0.0.1:$port")
        }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(signIn(login.loginUrlFlow.value))))
        return ScreenText.awaitWebView(activity) { view, url -> view is NhsWebView && url.isNotEmpty() } as NhsWebView
    }

    private fun homeWebView(activity: MainActivity): NhsWebView? = find(activity.window.decorView) { it is NhsWebView } as NhsWebView?

    private fun find(view: View, test: (WebView) -> Boolean): WebView? = ScreenText.webViews(view).firstOrNull(test)

    private fun bridge(webView: NhsWebView) =
        shadowOf(webView).getJavascriptInterface(HomeWebAppBridge.NAME) as HomeWebAppBridge

    @Test
    fun sessionTimeoutFromThePageEndsOnTheLoggedOutScreenThatClearsCookiesAndLeadsToLogin() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val page = logIn()
        val cookies = CookieManager.getInstance()
        cookies.setCookie("http://127.0.0.1:$port", "session=abc")

        // The page warns that the session runs out soon; staying extends it in the page.
        bridge(page).onNativeRefresh()
        ScreenText.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val warning = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(ScreenText.texts(activity, warning).toString(), "Log out" in ScreenText.texts(activity, warning))
        ScreenText.click(activity, "Stay logged in", warning)
        assertEquals("window.nativeAppCallbacks.sessionExtend()", shadowOf(page).lastEvaluatedJavascript)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        bridge(page).onSessionTimeout()
        ScreenText.awaitMain { "You have logged out" in ScreenText.texts(activity) }
        assertTrue("Access your NHS services" in ScreenText.texts(activity))
        assertNull(cookies.getCookie("http://127.0.0.1:$port"))

        ScreenText.click(activity, "Continue")
        ScreenText.awaitMain { "You have logged out" !in ScreenText.texts(activity) }
        assertNull(homeWebView(activity))
        ScreenText.awaitMain { "Log in" in ScreenText.texts(activity) }
        assertTrue(ScreenText.texts(activity).toString(), "Log in" in ScreenText.texts(activity))
    }

    @Test
    fun aLinkBeforeLoginOpensWithTheWebAppAndOneWhileItShowsIsRedirectedInThePage() {
        val first = "http://127.0.0.1/appointments?source=notification"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(first))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val page = logIn()
        assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.contains("?deeplink=" + Uri.encode(first)))

        val second = "http://127.0.0.1/messages?source=notification"
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(second)))
        assertEquals(
            "window.nativeAppCallbacks.redirectToTargetUrl(\"http:\\/\\/127.0.0.1\\/messages?source=notification\")",
            shadowOf(page).lastEvaluatedJavascript
        )
        assertNull(PendingDeeplinkStore.getDeeplink())
    }

    @Test
    fun upliftLoadsItsPageWithTheFaceBridgeAndItsRedirectStartsTheWebAppAgainOnTheNewSession() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val page = logIn()

        bridge(page).onNhsLoginUplift("""{"assertedLoginIdentity":"the-identity"}""")
        val uplift = ScreenText.awaitWebView(activity) { view, url -> view !is NhsWebView && url.isNotEmpty() }
        val url = shadowOf(uplift).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:$port/authorize") && "asserted_login_identity=the-identity" in url)
        assertNotNull(shadowOf(uplift).getJavascriptInterface("JallelorNativeBridge"))

        // The page's file input opens the picker; the page receives the chosen file, and null on a cancel.
        UserPreferences(activity).setFileAccessAllowed(true)
        val picked = Uri.parse("content://media/external/images/media/7")
        val files = mutableListOf<Array<Uri>?>()
        listOf(Activity.RESULT_OK to Intent().setData(picked), Activity.RESULT_CANCELED to null).forEachIndexed { i, (result, data) ->
            shadowOf(uplift).webChromeClient.onShowFileChooser(uplift, { files.add(it) }, ScreenText.fileInput("image/*", capture = false))
            ScreenText.awaitMain { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_PICK, picker.action)
            shadowOf(activity).receiveResult(picker, result, data)
            ScreenText.awaitMain { files.size == i + 1 }
        }
        assertArrayEquals(arrayOf(picked), files[0])
        assertNull(files[1])

        // The page starts a face-liveness session on the bridge: the SDK starts its verification screen, and the
        // page's cancel comes back to the page with its reason.
        val face = shadowOf(uplift).getJavascriptInterface("JallelorNativeBridge") as NativeBridge
        face.start("the-token", "ws://127.0.0.1:$port/stream", "{}")
        val screen = PortraitOrientation::class.java.name
        var opened = false
        ScreenText.awaitMain {
            opened = opened || generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == screen }
            opened
        }
        assertTrue(opened)
        face.cancel()
        ScreenText.awaitMain { shadowOf(uplift).lastEvaluatedJavascript != null }
        assertEquals("window.jallelorNativeCallbacks.cancelled(\"canceled_integration\")", shadowOf(uplift).lastEvaluatedJavascript)

        // The login service answers the uplift with a code at the return path.
        shadowOf(uplift).webViewClient.onPageStarted(uplift, signIn(url), null)
        ScreenText.awaitMain { homeWebView(activity).let { it != null && it !== page } }
        assertTrue(shadowOf(homeWebView(activity)).lastLoadedUrl.startsWith("http://127.0.0.1:$port?"))
        assertNull(find(activity.window.decorView) { it !is NhsWebView })
    }

    @Test
    fun partnerSitesAndGpSessionsOpenInTheSecondWebViewAndOtherPagesInABrowserTab() {
        // A browser with a Custom Tabs service is installed.
        val browser = ComponentName("com.android.chrome", "CustomTabsService")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply { packageName = browser.packageName })
        packages.addOrUpdateService(ServiceInfo().apply { packageName = browser.packageName; name = browser.className })
        packages.addIntentFilterForService(browser, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val home = logIn()
        val bridge = bridge(home)

        bridge.openWebIntegration("""{"url":"https://partner.example/start","additionalDomains":["cdn.partner.example"],"helpUrl":null}""")
        ScreenText.awaitMain { find(activity.window.decorView) { true } != home }
        val partner = find(activity.window.decorView) { true }!!
        assertEquals("https://partner.example/start", shadowOf(partner).lastLoadedUrl)
        // The partner's page gets no bridge to the app.
        assertNull(shadowOf(partner).getJavascriptInterface(HomeWebAppBridge.NAME))
        // The partner's own pages stay in it; a page elsewhere opens in a browser tab.
        val client = shadowOf(partner).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(partner, ScreenText.mainFrameRequest("https://cdn.partner.example/a")))
        assertTrue(client.shouldOverrideUrlLoading(partner, ScreenText.mainFrameRequest("https://elsewhere.example/b")))
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("com.android.chrome", tab.`package`)
        assertEquals("https://elsewhere.example/b", tab.dataString)

        // A GP session signs in there at the login service, which sends its code on to the web app's
        // return; that return goes back to the page in the home WebView.
        val gpReturn = "http://127.0.0.1:$port/on-demand-gp-return"
        bridge.onInitiateGpSession("""{"assertedLoginIdentity":"the-identity","redirectTo":"$gpReturn"}""")
        ScreenText.awaitMain { shadowOf(partner).lastLoadedUrl.contains("asserted_login_identity=the-identity") }
        assertTrue(shadowOf(partner).lastLoadedUrl.startsWith("http://127.0.0.1:$port/authorize"))
        val back = signIn(shadowOf(partner).lastLoadedUrl)
        assertTrue(back, back.startsWith("$gpReturn?code="))
        client.onPageStarted(partner, back, null)
        ScreenText.awaitMain { true }
        assertSame(home, find(activity.window.decorView) { true })
        assertEquals(
            "window.nativeAppCallbacks.navigateToOnDemandGpReturn(\"{\\\"code\\\":\\\"${Uri.parse(back).getQueryParameter("code")}\\\"}\")",
            shadowOf(home).lastEvaluatedJavascript
        )

        // The settings page the page names opens in a browser tab, the app's settings in Android's.
        bridge.onOpenSettingsUrl("""{"url":"https://settings.portal.example/notifications","additionalDomains":[]}""")
        ScreenText.awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://settings.portal.example/notifications", shadowOf(activity).nextStartedActivity.dataString)
        bridge.onOpenAppSettings()
        ScreenText.awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
