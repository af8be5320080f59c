package com.fenlalin.online.nhsonline

import backend.BackEndServer
import backend.Inbox
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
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

@RunWith(RobolectricTestRunner::class)
class RemoteLoggingTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = BackEndServer()

    @Before
    fun useLocalEnvironment() {
        server.start()
        runBlocking { AppModule.debugConfigRepository(app).setEnvironment("local") }
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun logLinesAndThePagesPerformanceLogReachTheLoggingEndpoints() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The app reads the chosen environment from its store in the background; a later start
        // logs at that environment's level.
        val port = System.getProperty("nhs.local.port")
        ScreenText.awaitMain { first.nhsEnvironmentProvider.getEnvironment().apiConfiguration.port == port }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // No store app on the device: an error line.
        activity.onAppUpdateRequired()
        // The page reports a performance event through its bridge.
        val environments = activity.nhsEnvironmentProvider
        val webViewModel = WebViewModel(app, environments, CustomTabLauncher(ActivityLauncher()), DownloadSaver(), UriUtils())
        val notifications = NotificationPermissionManager(environments.getEnvironment(), app)
        HomeWebAppBridge(webViewModel, notifications, Dispatchers.IO)
            .onPerformanceLog("{\"event\":\"Appointments shown\",\"resetPerformanceId\":true}")
        ScreenText.awaitMain { Inbox.logs().any { it.endpoint() == "summary" } }

        val error = Inbox.logs().single { it.endpoint() == "detailed" }
        assertEquals("Error", error.level())
        assertEquals(
            "android-app-native-Failed to update required check\n" +
                "No application found to handle update operation on user's device",
            error.message(),
        )
        val performance = Inbox.logs().single { it.endpoint() == "summary" }
        assertEquals("Information", performance.level())
        assertTrue(performance.message(), performance.message().startsWith("android-app-native-Performance data="))
        assertTrue(performance.message(), "Appointments shown" in performance.message())
        assertTrue(performance.message(), UserPreferences(app).sessionId() in performance.message())
    }
}
