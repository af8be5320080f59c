package com.fenlalin.online.nhsonline

import android.net.Uri
import android.os.Looper
import com.fenlalin.online.nhsapi.models.V1SessionGet200Response
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionCreationTest {

    /** The login service's authorise step and the app API's session endpoint, on 127.0.0.1. */
    private class LoginServer {
        private class Grant(val challenge: String, val redirectUri: String, val nonce: String?)

        private val grants = ConcurrentHashMap<String, Grant>()
        val accessTokens = mutableListOf<String>()
        val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/authorize", ::authorize)
            createContext("/v1/session", ::session)
            start()
        }

        /** Issues a single-use code bound to the S256 challenge and redirects back with it. */
        private fun authorize(exchange: HttpExchange) {
            val query = exchange.requestURI.rawQuery.split("&")
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val redirectUri = query.getValue("redirect_uri")
            if (query["client_id"] != "nhs-online" || query["code_challenge_method"] != "S256") {
                return respond(exchange, 400, "{}")
            }
            val code = UUID.randomUUID().toString()
            grants[code] = Grant(query.getValue("code_challenge"), redirectUri, query["nonce"])
            exchange.responseHeaders.set("Location", "$redirectUri?code=$code&state=${query["state"]}")
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }

        /** Creates a session only for a known code whose challenge the verifier answers. */
        private fun session(exchange: HttpExchange) {
            val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            val grant = grants.remove(request.get("authCode").asString)
            val verifier = request.get("codeVerifier").asString
            val challenge = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
            if (grant == null || grant.challenge != challenge || grant.redirectUri != request.get("redirectUrl").asString ||
                grant.nonce != request.get("nonce")?.asString
            ) {
                return respond(exchange, 400, JsonObject().apply { addProperty("serviceDeskReference", "3s" + grants.size) }.toString())
            }
            val token = UUID.randomUUID().toString().also { accessTokens.add(it) }
            respond(exchange, 200, JsonObject().apply {
                addProperty("accessToken", token)
                addProperty("sessionTimeout", 1200)
                addProperty("dateOfBirth", "1990-05-01T00:00:00Z")
                addProperty("proofLevel", "P9")
            }.toString())
        }

        private fun respond(exchange: HttpExchange, status: Int, json: String) {
            val body = json.toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }

        /** The browser's part: open the login URL and return where it is redirected. */
        fun signIn(loginUrl: String): Uri {
            val connection = URL(loginUrl).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            return Uri.parse(connection.getHeaderField("Location"))
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = LoginServer()

    @After
    fun stop() = server.server.stop(0)

    /** Runs the main thread's queue until the condition holds (requests run on other threads). */
    private fun awaitMain(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun sessionIsCreatedFromTheRedirectCodeAndVerifier() {
        val environments = localEnvironment(server.server.address.port)
        val authRequests = AuthRequestRepository(environments)
        val viewModel = SessionViewModel(
            app, environments, authRequests, SessionRepository(environments), ConfigurationRepository(environments)
        )
        val redirect = server.signIn(authRequests.passwordLoginUrl())

        viewModel.handleRedirect(redirectUri = redirect)

        awaitMain { viewModel.sessionFlow.value != null }
        assertEquals(PreLoginEvent.NavigateToDefault, runBlocking { viewModel.events.first() })
        assertEquals(server.accessTokens.single(), UserPreferences(app).accessToken())
        assertEquals(V1SessionGet200Response.ProofLevel.P9, viewModel.sessionFlow.value!!.proofLevel)

        // The code is single use: the same redirect again is refused, and the error screen shows.
        viewModel.handleRedirect(redirectUri = redirect)
        awaitMain { viewModel.preLoginState.value is PreLoginState.ErrorState }
        val error = viewModel.preLoginState.value as PreLoginState.ErrorState
        assertEquals(400, error.errorCode)
        assertTrue(error.errorReference.startsWith("3s"))
    }
}
