package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.debug.data.DebugConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class DebugConfigRepository(
    private val dataStore: PreferenceStore,
) : DebugConfigSource {

    // Missing keys fall back to the production environments and a disabled flag.
    override val configFlow: Flow<DebugConfig> = dataStore.data.map { prefs ->
        DebugConfig(
            prefs.get(DebugConfigKeys.loginEnvKey) ?: "loginproduction",
            prefs.get(DebugConfigKeys.webappEnvKey) ?: "production",
            prefs.get(DebugConfigKeys.debugScreenKey) ?: false,
        )
    }

    override suspend fun setLoginEnvironment(value: String) {
        dataStore.editPreferences { it.set(DebugConfigKeys.loginEnvKey, value) }
    }

    override suspend fun setEnvironment(value: String) {
        dataStore.editPreferences { it.set(DebugConfigKeys.webappEnvKey, value) }
    }

    /**
     * Writes the debug-screen key, which configFlow reads into the third DebugConfig field.
     */
    override suspend fun setFlag(value: Boolean) {
        dataStore.editPreferences { it.set(DebugConfigKeys.debugScreenKey, value) }
    }
}
