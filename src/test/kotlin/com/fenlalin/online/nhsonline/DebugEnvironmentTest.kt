package com.fenlalin.online.nhsonline

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DebugEnvironmentTest {

    @Test
    fun pickedEnvironmentsAreApplied() {
        val debugConfig = AppModule.debugConfigRepository(RuntimeEnvironment.getApplication())
        val environments = AppModule.environmentRepository(debugConfig)
        val viewModel = DebugViewModel(debugConfig)

        viewModel.selectWebAppEnv("scratch7")
        viewModel.selectLoginEnv("stubbed")
        // The writes resume on the main thread: run its queue until the environment follows.
        ScreenText.awaitMain {
            environments.getEnvironment().let {
                it.loginConfiguration.authHost == "127.0.0.1" && it.webConfiguration.host.contains("scratch7")
            }
        }
        val environment = environments.getEnvironment()
        assertEquals("www-scratch7.dev.nonlive.portal.example", environment.webConfiguration.host)
        assertEquals("api-scratch7.dev.nonlive.portal.example", environment.apiConfiguration.host)
        assertEquals(System.getProperty("nhs.local.port", "8080"), environment.loginConfiguration.port)
    }
}
