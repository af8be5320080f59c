package com.fenlalin.online.nhsonline

import androidx.lifecycle.ViewModelProvider
import backend.BackEndServer
import backend.Inbox
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteLoggingTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun useLocalEnvironment() {
        runBlocking { AppModule.debugConfigRepository(app).setEnvironment("local") }
    }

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
        HomeWebAppBridge(webViewModel, ViewModelProvider(activity)[BiometricRegistrationViewModel::class.java], notifications, Dispatchers.IO)
            .onPerformanceLog("{\"event\":\"Appointments shown\",\"resetPerformanceId\":true}")
        val error = { Inbox.logs().firstOrNull { "update required" in it.message() } }
        val performance = { Inbox.logs().firstOrNull { "Appointments shown" in it.message() } }
        ScreenText.awaitMain { error() != null && performance() != null }

        assertEquals(listOf("detailed", "Error"), error()!!.let { listOf(it.endpoint(), it.level()) })
        assertEquals(
            "android-app-native-Failed to update required check\n" +
                "No application found to handle update operation on user's device",
            error()!!.message(),
        )
        assertEquals(listOf("summary", "Information"), performance()!!.let { listOf(it.endpoint(), it.level()) })
        val data = performance()!!.message()
        assertTrue(data, data.startsWith("android-app-native-Performance data=") && UserPreferences(app).sessionId() in data)
    }

    @Test
    fun linesBelowTheEnvironmentsLevelStayOnTheDevice() {
        val environments = localEnvironment(System.getProperty("nhs.local.port").toInt())
        RemoteLoggerProvider.setLogger(AppModule.loggingApi(LoggingEndpoints { environments }))
        val production = environments.getEnvironment().copy(logLevelConfiguration = NhsLogLevelConfigurations.production())
        val logger = NativeLogger(production)

        logger.log("Token retrieved", "Firebase service", LogLevel.INFORMATION)
        logger.log("No token", "Firebase service", LogLevel.ERROR)
        ScreenText.awaitMain { Inbox.logs().any { "No token" in it.message() } }

        assertEquals(listOf("android-app-native-Firebase service\nNo token"), Inbox.logs().map { it.message() }.filter { "Firebase" in it })
    }

    companion object {
        private val server = BackEndServer()

        /** Before the app starts, so the environment it builds names this server's port. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server.start()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
