package com.fenlalin.online.nhsonline

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.fenlalin.online.nhsonline.ui.NhsLoginWebView
import com.fenlalin.online.nhsonline.ui.NhsLoginWebViewClient
import com.google.accompanist.web.WebContent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginWebViewTest {

    private val app = RuntimeEnvironment.getApplication()
    private val environments = localEnvironment(port = 8124)
    private val viewModel = LoginViewModel(app, environments, AuthRequestRepository(environments))

    /** The login page's settings as the screen makes them: the view model's URL in the state, the return path caught. */
    private fun loginPage(): Pair<NhsLoginWebViewClient, String> {
        viewModel.onFidoAuthResponse(null)
        shadowOf(Looper.getMainLooper()).idle()
        val loginUrl = viewModel.loginUrlFlow.value
        val environment = environments.getEnvironment()
        val config = NhsLoginWebViewConfig(
            state = WebContentState(WebContent.Url(loginUrl)),
            url = environmentUrl(environment),
            isLogin = true,
            environment = environment,
            onRedirect = viewModel::handleRedirect,
            authErrorListener = viewModel,
        )
        return NhsLoginWebViewClient(config) to loginUrl
    }

    /** The page's side: the login service sends the WebView to this URL. */
    private fun NhsLoginWebViewClient.navigate(url: String): Boolean =
        shouldOverrideUrlLoading(WebView(app), ScreenText.mainFrameRequest(url, redirect = true))

    @Test
    fun redirectWithACodeReachesTheScreenAsLoginSuccess() {
        val (pageClient, loginUrl) = loginPage()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NhsLoginWebView(pageClient.config) }
        shadowOf(Looper.getMainLooper()).idle()
        val webView = ScreenText.webViews(activity.window.decorView).firstOrNull()!!
        assertEquals(loginUrl, shadowOf(webView).lastLoadedUrl)
        val client = shadowOf(webView).webViewClient as NhsLoginWebViewClient
        val state = Uri.parse(loginUrl).getQueryParameter("state")

        assertFalse(client.navigate(loginUrl))
        val redirect = "http://127.0.0.1/auth-return?code=the-code&state=$state"
        assertTrue(client.navigate(redirect))

        val event = runBlocking { withTimeout(5_000) { viewModel.eventFlow.first() } }
        assertEquals(LoginEvent.Redirect(Uri.parse(redirect)), event)
    }

    @Test
    fun errorRedirectsShowTheirDialogs() {
        val (client, _) = loginPage()
        val cases = listOf(
            "error=access_denied&error_description=ConsentNotGiven" to ("CONSENT_NOT_GIVEN" to "Consent not given"),
            "error=signature_invalid&error_description=bad" to ("SIGNATURE_INVALID" to "Cannot log in with biometrics"),
            "error=server_error&error_description=down" to ("GENERIC" to "Sorry, there is a problem"),
        )
        for ((query, dialog) in cases) {
            viewModel.clearErrorMessage()
            assertTrue(client.navigate("http://127.0.0.1/auth-return?$query"))
            assertEquals(dialog.first, viewModel.errorMessageFlow.value)
            assertEquals(dialog.second, viewModel.errorTitle())
        }
        assertTrue(viewModel.signatureInvalidFlow.value)
        assertTrue(viewModel.referenceCode!!.matches(Regex("3w[acefghjkmnorstuwxyz3456789]{4}")))
    }
}
