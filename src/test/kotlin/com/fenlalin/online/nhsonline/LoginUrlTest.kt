package com.fenlalin.online.nhsonline

import android.net.Uri
import java.security.MessageDigest
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginUrlTest {

    @Test
    fun loginUrlCarriesTheS256ChallengeOfTheKeptVerifier() {
        val repository = AuthRequestRepository(localEnvironment(port = 8123))

        val url = Uri.parse(repository.fidoLoginUrl("fido-token"))

        assertEquals("http://127.0.0.1:8123/authorize", url.buildUpon().clearQuery().build().toString())
        assertEquals("nhs-online", url.getQueryParameter("client_id"))
        assertEquals("S256", url.getQueryParameter("code_challenge_method"))
        assertEquals("fido-token", url.getQueryParameter("fido_auth_response"))
        assertEquals("http://127.0.0.1/auth-return", url.getQueryParameter("redirect_uri"))
        val verifier = repository.getAuthRequest(url.getQueryParameter("state")).codeVerifier
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        assertEquals(challenge, url.getQueryParameter("code_challenge"))
    }
}
