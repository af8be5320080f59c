package com.fenlalin.online.nhsonline

import android.net.Uri
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.google.accompanist.web.WebContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginUpliftTest {

    private val app = RuntimeEnvironment.getApplication()
    private val environments = productionEnvironment()
    private val viewModel = JallelorLoginViewModel(UserPreferences(app), AuthRequestRepository(environments))

    @Test
    fun aFailedUpliftNamesItsErrorWithTheSignatureFirst() {
        fun error(query: String): String {
            viewModel.handleResult(Uri.parse("https://www.portal.example/auth-return?$query"))
            return viewModel.errorFlow.value
        }
        assertEquals("SIGNATURE_INVALID", error("error=signature_invalid&error_description=ConsentNotGiven"))
        assertEquals("CONSENT_NOT_GIVEN", error("error=access_denied&error_description=ConsentNotGiven"))
        assertEquals("GENERIC", error("error=server_error"))
    }

    @Test
    fun upliftPagesStayOnTheLoginServiceAndOthersOpenInAnOverlay() {
        val environment = environments.getEnvironment()
        val client = LoginUpliftWebClient(
            WebContentState(WebContent.Url("")), environment, viewModel, viewModel, MediaCaptureViewModel(app, UserPreferences(app)),
            environmentUrl(environment), overrideUrlLoad = true, onUpdateNhsLoginUri = {}, onShowBrowserOverlay = {},
        )
        assertFalse(client.showBrowserOverlay(Uri.parse("https://auth.login.portal.example/uplift")))
        assertFalse(client.showBrowserOverlay(Uri.parse("https://face.auth.login.portal.example/check")))
        assertTrue(client.showBrowserOverlay(Uri.parse("https://www.portal.example/help")))
        assertTrue(client.showBrowserOverlay(Uri.parse("mailto:help@portal.example")))
    }
}
