package com.fenlalin.online.nhsonline

import android.os.Looper
import backend.BackEndServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckTest {

    private val server = BackEndServer()

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun updateIsRequiredWhenTheServedMinimumIsNewer() {
        val debugConfig = AppModule.debugConfigRepository(RuntimeEnvironment.getApplication())
        val environments = AppModule.environmentRepository(debugConfig)
        runBlocking { debugConfig.setEnvironment("local") }
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (environments.getEnvironment().apiConfiguration.host != "127.0.0.1") Thread.sleep(50)
        }
        val configuration = ConfigurationRepository(environments)

        server.setMinimumSupportedAndroidVersion("5.2.0")
        assertTrue(runBlocking { configuration.isAppUpdateRequired() })

        server.setMinimumSupportedAndroidVersion("5.1.0")
        assertFalse(runBlocking { configuration.isAppUpdateRequired() })
    }
}
