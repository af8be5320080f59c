package com.fenlalin.online.nhsonline

import android.os.Looper
import backend.BackEndServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreLoginStartTest {

    private val server = BackEndServer()

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main thread's queue until the condition holds (requests run on other threads). */
    private fun awaitMain(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!condition()) Thread.sleep(50)
        }
    }

    @Test
    fun updateIsRequiredWhileTheServedMinimumIsNewerThanThisVersion() {
        val debugConfig = AppModule.debugConfigRepository(RuntimeEnvironment.getApplication())
        val environments = AppModule.environmentRepository(debugConfig)
        runBlocking { debugConfig.setEnvironment("local") }
        awaitMain { environments.getEnvironment().apiConfiguration.host == "127.0.0.1" }
        val session = SessionViewModel(
            RuntimeEnvironment.getApplication(), environments, AuthRequestRepository(environments),
            SessionRepository(environments), ConfigurationRepository(environments),
        )

        server.setMinimumSupportedAndroidVersion("5.2.0")
        session.startPreLogin()
        awaitMain { session.preLoginState.value != PreLoginState.ProgressState }
        assertEquals(PreLoginState.ContentState, session.preLoginState.value)

        // Back from the store page, the check runs again.
        server.setMinimumSupportedAndroidVersion("5.1.0")
        session.onLifecycleResumed()
        awaitMain { session.preLoginState.value == PreLoginState.CarouselState }
        assertEquals(PreLoginState.CarouselState, session.preLoginState.value)
    }
}
