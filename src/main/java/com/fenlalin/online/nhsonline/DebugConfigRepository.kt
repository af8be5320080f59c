/*
 * Stores debug settings in a preferences DataStore. Each setter writes one key in its own edit
 * transaction, and configFlow maps every store emission back into a DebugConfig. Any write
 * therefore reaches collectors as a fresh config.
 */
package com.fenlalin.online.nhsonline

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.fenlalin.online.nhsonline.debug.data.DebugConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DebugConfigRepository(
    private val dataStore: DataStore<Preferences>,
) : DebugConfigSource {

    // Missing keys fall back to the production environments and a disabled flag.
    override val configFlow: Flow<DebugConfig> = dataStore.data.map { prefs ->
        DebugConfig(
            prefs.get(PrefKeys.loginEnvKey) ?: "loginproduction",
            prefs.get(PrefKeys.webappEnvKey) ?: "production",
            prefs.get(PrefKeys.debugScreenKey) ?: false,
        )
    }

    override suspend fun setLoginEnvironment(value: String) {
        dataStore.edit { it.set(PrefKeys.loginEnvKey, value) }
    }

    /**
     * Writes the webapp environment key; the login environment has its own key and setter.
     */
    override suspend fun setEnvironment(value: String) {
        dataStore.edit { it.set(PrefKeys.webappEnvKey, value) }
    }

    override suspend fun setFlag(value: Boolean) {
        dataStore.edit { it.set(PrefKeys.debugScreenKey, value) }
    }
}
