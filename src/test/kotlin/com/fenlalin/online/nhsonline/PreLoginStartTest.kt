package com.fenlalin.online.nhsonline

import backend.BackEndServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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

    @Test
    fun updateIsRequiredWhileTheServedMinimumIsNewerThanThisVersion() {
        val debugConfig = AppModule.debugConfigRepository(RuntimeEnvironment.getApplication())
        val environments = AppModule.environmentRepository(debugConfig)
        runBlocking { debugConfig.setEnvironment("local") }
        ScreenText.awaitMain { environments.getEnvironment().apiConfiguration.host == "127.0.0.1" }
        val session = SessionViewModel(
            RuntimeEnvironment.getApplication(), environments, AuthRequestRepository(environments),
            SessionRepository(environments), ConfigurationRepository(environments),
        )

        server.setMinimumSupportedAndroidVersion("5.2.0")
        session.startPreLogin()
        ScreenText.awaitMain { session.preLoginState.value != PreLoginState.ProgressState }
        assertEquals(PreLoginState.ContentState, session.preLoginState.value)

        // Back from the store page, the check runs again.
        server.setMinimumSupportedAndroidVersion("5.1.0")
        session.onLifecycleResumed()
        ScreenText.awaitMain { session.preLoginState.value == PreLoginState.CarouselState }
        assertEquals(PreLoginState.CarouselState, session.preLoginState.value)
    }
}
