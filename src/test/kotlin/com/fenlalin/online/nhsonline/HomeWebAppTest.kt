package com.fenlalin.online.nhsonline

import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebViewClient
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.core.view.children
import androidx.navigation.compose.rememberNavController
import com.fenlalin.online.nhsonline.data.error.data.ErrorIcon
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class HomeWebAppTest {

    private val app = RuntimeEnvironment.getApplication()

    private val deeplinkViewModel = DeeplinkViewModel()
    private lateinit var notifications: NotificationPermissionManager

    /** The home screen as the page route shows it, with the view models as the program's Hilt module builds them. */
    private fun showHome(webViewModel: WebViewModel): ComponentActivity {
        PendingDeeplinkStore.setDeeplink(null)
        val environments = productionEnvironment()
        val session = SessionViewModel(
            app, environments, AuthRequestRepository(environments),
            SessionRepository(environments), ConfigurationRepository(environments),
        )
        val biometric = BiometricRegistrationViewModel(app, UserPreferences(app), environments)
        notifications = NotificationPermissionManager(environments.getEnvironment(), app)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            HomeScreenContent(
                navController = rememberNavController(),
                pageName = "home",
                deeplinkViewModel = deeplinkViewModel,
                sessionViewModel = session,
                biometricViewModel = biometric,
                pushNotificationViewModel = notifications,
                ioDispatcher = Dispatchers.IO,
                webViewModel = webViewModel,
                mediaViewModel = MediaCaptureViewModel(app, UserPreferences(app)),
            )
        }
        idle()
        return activity
    }

    private fun webViewModel() =
        WebViewModel(app, productionEnvironment(), CustomTabLauncher(ActivityLauncher()), DownloadSaver(), UriUtils())

    @Test
    fun homeLoadsTheWebAppAndItsTabsAndBackTalkToThePage() {
        val webViewModel = webViewModel()
        val activity = showHome(webViewModel)
        val webView = ScreenText.webViews(activity.window.decorView).firstOrNull()!!
        val page = shadowOf(webView)
        assertEquals("https://www.portal.example:443?iaHealthRecordRedesign=true", page.lastLoadedUrl)
        assertSame(webView, deeplinkViewModel.webView)
        assertSame(webView, notifications.getWebViewProtocol())

        // The page reports its logged-in home: header and footer appear with the first tab selected.
        val bridge = page.getJavascriptInterface(HomeWebAppBridge.NAME) as HomeWebAppBridge
        bridge.onLoggedInHome()
        idle()
        val root = composeRoot(activity)
        click(clickable(root, "Services")!!)
        assertEquals("window.nativeAppCallbacks.navigationGoToServices()", page.lastEvaluatedJavascript)
        click(clickable(root, "Profile")!!)
        assertEquals("window.nativeAppCallbacks.navigationGoToAccountSettings()", page.lastEvaluatedJavascript)

        bridge.onAppVersionUpdate()
        idle()
        assertEquals("window.nativeAppCallbacks.appVersionUpdateNativeVersion('5.1.0')", page.lastEvaluatedJavascript)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("window.nativeAppCallbacks.getCurrentRouteName()", page.lastEvaluatedJavascript)

        // On the web app's index page Back asks whether to log out.
        webViewModel.setWebViewProtocolHome(object : WebViewProtocol {
            override fun evaluateJavascript(script: String, resultCallback: android.webkit.ValueCallback<String>?) {
                resultCallback?.onReceiveValue("\"index\"")
            }
        })
        webViewModel.onBackPressed()
        idle()
        assertTrue("Are you sure you want to log out?" in dialogTexts())
    }

    @Test
    fun aPageThatFailsToLoadGivesWayToTheErrorScreenWhoseButtonLoadsItAgain() {
        val activity = showHome(webViewModel())
        val home = ScreenText.webViews(activity.window.decorView).firstOrNull()!!
        shadowOf(home).webViewClient.onReceivedError(home, ScreenText.mainFrameRequest("https://www.portal.example/"), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_CONNECT
            override fun getDescription() = "net::ERR_CONNECTION_REFUSED"
        })
        idle()
        assertTrue(ScreenText.texts(activity).toString(), "Cannot connect" in ScreenText.texts(activity))
        assertNull(ScreenText.webViews(activity.window.decorView).firstOrNull())

        ScreenText.click(activity, "Try again")
        assertSame(home, ScreenText.webViews(activity.window.decorView).firstOrNull())
        assertFalse("Cannot connect" in ScreenText.texts(activity))

        // An error screen's icon runs its own click.
        var iconClicked = false
        activity.setContent { GlobalErrorView(customList = listOf(ErrorIcon(R.drawable.alert, R.string.call_111) { iconClicked = true })) }
        ScreenText.click(activity, "call 111")
        assertTrue(iconClicked)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun composeRoot(activity: ComponentActivity): ViewRootForTest {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        return (content.getChildAt(0) as ComposeView).getChildAt(0) as ViewRootForTest
    }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
            node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }

    private fun clickable(root: ViewRootForTest, label: String): SemanticsNode? =
        all(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { node ->
            SemanticsActions.OnClick in node.config && all(node).any { label in labels(it) }
        }

    /** The texts of the dialog on screen. */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.let { viewTexts(it.window!!.decorView) }.orEmpty()

    private fun viewTexts(view: View): List<String> = when (view) {
        is ViewRootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode).flatMap { labels(it) }
        is ViewGroup -> view.children.flatMap { viewTexts(it) }.toList()
        else -> emptyList()
    }
}
