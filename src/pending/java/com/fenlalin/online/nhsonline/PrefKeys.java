package com.fenlalin.online.nhsonline;

public final class PrefKeys {

    public static final PrefKeys INSTANCE = new PrefKeys();

    /**
     * These key names are what the preferences store persists, so renaming one loses values saved
     * under the old name.
     */
    public static final Preferences.Key loginEnvKey = PreferencesKeys.stringKey("login_env");

    public static final Preferences.Key webappEnvKey = PreferencesKeys.stringKey("webapp_env");

    public static final Preferences.Key debugScreenKey = PreferencesKeys.booleanKey("debug_screen");
    public static final int $stable;

    static {
        $stable = 8;
    }

    public final Preferences.Key getDebugScreenKey() {
        return debugScreenKey;
    }

    public final Preferences.Key getLoginEnvKey() {
        return loginEnvKey;
    }

    public final Preferences.Key getWebappEnvKey() {
        return webappEnvKey;
    }
}
