package com.fenlalin.online.nhsonline

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomTabLoginTest {

    @Test
    fun theLoginCallbackIsToldFromDeeplinks() {
        // The browser comes back with the authorisation response; other links are deeplinks.
        val callback = Uri.parse("http://127.0.0.1/auth-return?code=c0de&state=s")
        val deeplink = "http://127.0.0.1/appointments?source=notification"
        assertEquals(UriType.LoginCallbackUri, UriTypeResolver.getUriType(callback))
        assertEquals(UriType.DeepLinkUri, UriTypeResolver.getUriType(Uri.parse(deeplink)))
        assertTrue(UriTypeChecks.matchesPendingDeeplink(UriType.DeepLinkUri, deeplink))
        assertFalse(UriTypeChecks.matchesPendingDeeplink(UriTypeResolver.getUriType(callback), deeplink))
    }
}
