package com.fenlalin.online.nhsonline

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import com.fenlalin.online.nhsonline.data.network.NetworkOperation
import com.fenlalin.online.nhsonline.data.network.OperationState
import com.fenlalin.online.nhsonline.web.NhsWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in from the start screen to the web app's home, with the stand-in as login service and API:
 * the page's side (the user signing in, the browser following the login service's redirect) is an
 * HTTP request made here.
 */
@RunWith(RobolectricTestRunner::class)
class LoginJourneyTest : LocalAppTest() {

    private fun startAtLanding(): MainActivity {
        // A browser with a Custom Tabs service, for the login that opens in a tab.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.installPackage(PackageInfo().apply { packageName = "com.sec.android.app.sbrowser" })
        val service = ComponentName("com.sec.android.app.sbrowser", "CustomTabsService")
        packageManager.addOrUpdateService(ServiceInfo().apply { packageName = service.packageName; name = service.className })
        packageManager.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        ScreenText.click(activity, "Next page")
        ScreenText.click(activity, "Next page")
        ScreenText.click(activity, "Continue")
        return activity
    }

    /** Log in on the landing, then the login page redirects to the return path as the page would. */
    private fun logInInTheWebView(activity: MainActivity) {
        ScreenText.click(activity, "Log in")
        val login = ScreenText.awaitWebView(activity) { _, url -> url.contains("/authorize") }
        shadowOf(login).webViewClient.onPageStarted(login, signIn(shadowOf(login).lastLoadedUrl), null)
    }

    private fun awaitHome(activity: MainActivity): String =
        shadowOf(ScreenText.awaitWebView(activity) { view, url -> view is NhsWebView && url.isNotEmpty() }).lastLoadedUrl

    @Test
    fun loginInTheWebViewCreatesTheSessionAndReachesTheHomePage() {
        val activity = startAtLanding()
        logInInTheWebView(activity)
        assertTrue(awaitHome(activity).startsWith("http://127.0.0.1:$port"))
    }

    @Test
    fun customTabCallbackCreatesTheSessionAndReachesTheHomePage() {
        val activity = startAtLanding()
        // Biometric sign-in gave its token, as the start screen's biometric effect hands it on.
        ViewModelProvider(activity)[SessionViewModel::class.java]
            .onBiometricResult(NetworkOperation(inProgressState = OperationState.STOPPED), "fido-token", true)
        ScreenText.awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("com.sec.android.app.sbrowser", tab.`package`)
        assertEquals("fido-token", tab.data!!.getQueryParameter("fido_auth_response"))

        // The browser comes back to the app with the login service's callback.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(signIn(tab.dataString!!))))
        assertTrue(awaitHome(activity).startsWith("http://127.0.0.1:$port"))
    }

    @Test
    fun refusedSessionShowsItsErrorScreenWithTheReferenceAndItsLinkOpens() {
        server.setSessionRefusal(SessionErrorType.NoNhsNumber.code)
        val activity = startAtLanding()
        logInInTheWebView(activity)
        ScreenText.awaitMain { ScreenText.texts(activity).any { it.startsWith("Error code: 3s") } }
        val texts = ScreenText.texts(activity)
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.no_nhs_number_body)))
        assertTrue(texts.toString(), texts.any { it.startsWith("Error code: 3s") })

        // The screen's find-a-GP button opens the search in a browser tab.
        ScreenText.click(activity, activity.getString(R.string.failed_age_row_body2))
        assertEquals("https://www.nhs.uk/service-search/find-a-GP", shadowOf(activity).nextStartedActivity.dataString)
    }
}
