package com.fenlalin.online.nhsonline

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugEnvironmentTest {

    @Test
    fun pickedEnvironmentsAreApplied() {
        // A store of its own: the app's debug store is one instance for the whole run, shared with other tests.
        val file = File.createTempFile("debug", ".preferences_pb").apply { delete() }
        val debugConfig = DebugConfigRepository(PreferenceDataStoreFactory.create(produceFile = { file }))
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
