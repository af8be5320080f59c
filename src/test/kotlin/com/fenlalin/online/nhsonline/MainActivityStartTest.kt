package com.fenlalin.online.nhsonline

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import backend.BackEndServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    private val server = BackEndServer()

    @Before
    fun useLocalEnvironment() {
        server.start()
        runBlocking { AppModule.debugConfigRepository(RuntimeEnvironment.getApplication()).setEnvironment("local") }
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun launcherStartShowsTheCarouselWhichLeadsOnToTheLanding() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenText.awaitMain { ScreenText.texts(activity).contains("1 of 3") }

        ScreenText.click(activity, "Next page")
        ScreenText.click(activity, "Next page")
        assertTrue(ScreenText.texts(activity).contains("3 of 3"))
        ScreenText.click(activity, "Continue")

        val texts = ScreenText.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Welcome to Example Health", "Log in", "Version 5.1.0")))
    }

    @Test
    fun olderVersionThanTheConfigurationAllowsOpensTheStorePage() {
        server.setMinimumSupportedAndroidVersion("5.2.0")
        val store = Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(store, browser)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenText.awaitMain { ScreenText.texts(activity).contains("Update the app") }
        ScreenText.click(activity, "Update the app")

        assertEquals(STORE_PAGE, shadowOf(activity).nextStartedActivity.dataString)
    }

    private companion object {
        const val STORE_PAGE = "https://play.google.com/store/apps/details?id=com.fenlalin.online.nhsonline"
    }
}
