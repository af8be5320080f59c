package com.fenlalin.online.nhsonline

import android.net.Uri
import backend.BackEndServer
import com.fenlalin.online.nhsapi.models.V1SessionGet200Response
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionCreationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = BackEndServer()
    private val environments = localEnvironment(server.start())
    private val authRequests = AuthRequestRepository(environments)
    private val viewModel = SessionViewModel(
        app, environments, authRequests, SessionRepository(environments), ConfigurationRepository(environments)
    )

    @After
    fun stop() = server.stop()

    @Test
    fun sessionIsCreatedFromTheRedirectCodeAndVerifierAndLeadsHome() {
        viewModel.handleRedirect(redirectUri = Uri.parse(signIn(authRequests.passwordLoginUrl())))

        ScreenText.awaitMain { viewModel.sessionFlow.value != null }
        assertEquals(PreLoginEvent.NavigateToDefault, runBlocking { viewModel.events.first() })
        assertEquals(viewModel.sessionFlow.value!!.accessToken, UserPreferences(app).accessToken())
        assertEquals(V1SessionGet200Response.ProofLevel.P9, viewModel.sessionFlow.value!!.proofLevel)
    }

    @Test
    fun refusedSessionsShowTheirErrorCodeAndReference() {
        // The code is single use: the same redirect again is refused as a bad request.
        val redirect = Uri.parse(signIn(authRequests.passwordLoginUrl()))
        viewModel.handleRedirect(redirectUri = redirect)
        ScreenText.awaitMain { viewModel.sessionFlow.value != null }
        viewModel.handleRedirect(redirectUri = redirect)
        ScreenText.awaitMain { viewModel.preLoginState.value is PreLoginState.ErrorState }
        val reused = viewModel.preLoginState.value as PreLoginState.ErrorState
        assertEquals(400, reused.errorCode)
        assertTrue(reused.errorReference.startsWith("3s"))

        // A refusal the service chooses (an account with no NHS number) selects its own screen.
        server.setSessionRefusal(SessionErrorType.NoNhsNumber.code)
        viewModel.handleRedirect(redirectUri = Uri.parse(signIn(authRequests.passwordLoginUrl())))
        ScreenText.awaitMain { (viewModel.preLoginState.value as? PreLoginState.ErrorState)?.errorCode == 465 }
        assertEquals(465, (viewModel.preLoginState.value as PreLoginState.ErrorState).errorCode)
    }
}
