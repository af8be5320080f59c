package com.fenlalin.online.nhsonline

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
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
class CustomTabLoginTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loginOpensInACustomTabAndItsCallbackIsToldFromDeeplinks() {
        // A browser with a Custom Tabs service is installed.
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply { packageName = "com.sec.android.app.sbrowser" })
        val service = ComponentName("com.sec.android.app.sbrowser", "CustomTabsService")
        packageManager.addOrUpdateService(android.content.pm.ServiceInfo().apply {
            packageName = service.packageName; name = service.className
        })
        packageManager.addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        val environments = localEnvironment(port = 8125)
        val loginUrl = AuthRequestRepository(environments).passwordLoginUrl()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val customTabManager: CustomTabManager = CustomTabLauncher(ActivityLauncher())
        assertTrue(customTabManager.isCustomTabSupported(activity))
        customTabManager.openCustomTab(context = activity, url = loginUrl)

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.sec.android.app.sbrowser", opened.`package`)
        assertEquals(loginUrl, opened.dataString)
        assertTrue(opened.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        // The browser comes back with the authorisation response; other links are deeplinks.
        val state = Uri.parse(loginUrl).getQueryParameter("state")
        val callback = Uri.parse("http://127.0.0.1/auth-return?code=c0de&state=$state")
        val deeplink = "http://127.0.0.1/appointments?source=notification"
        assertEquals(UriType.LoginCallbackUri, UriTypeResolver.getUriType(callback))
        assertEquals(UriType.DeepLinkUri, UriTypeResolver.getUriType(Uri.parse(deeplink)))
        assertTrue(UriTypeChecks.matchesPendingDeeplink(UriType.DeepLinkUri, deeplink))
        assertFalse(UriTypeChecks.matchesPendingDeeplink(UriTypeResolver.getUriType(callback), deeplink))
    }
}
