/*
 * Declares three DataStore preference keys. login_env and webapp_env are string keys and
 * debug_screen is a boolean key. Each key is created once, when the class loads, and its getter
 * returns that same key.
 */
package com.fenlalin.online.nhsonline;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class PrefKeys {

    public static final PrefKeys INSTANCE = new PrefKeys();

    public static final Preferences.Key<String> loginEnvKey = PreferencesKeys.stringKey("login_env");

    public static final Preferences.Key<String> webappEnvKey = PreferencesKeys.stringKey("webapp_env");

    public static final Preferences.Key<Boolean> debugScreenKey = PreferencesKeys.booleanKey("debug_screen");
    /**
     * Set to 8 in the static block below.
     */
    public static final int $stable;

    static {
        $stable = 8;
    }

    public final Preferences.Key<Boolean> getDebugScreenKey() {
        return debugScreenKey;
    }

    public final Preferences.Key<String> getLoginEnvKey() {
        return loginEnvKey;
    }

    public final Preferences.Key<String> getWebappEnvKey() {
        return webappEnvKey;
    }
}
