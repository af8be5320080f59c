/*
 * Builds a SessionRequest from non-null settings and JSON; the result is declared non-null.
 */
package com.jallelor.sdk.core.transientmode;

import com.jallelor.sdk.core.check.SessionRequest;
import com.jallelor.sdk.core.state.SettingsStore;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface SessionFactory {

    @NotNull
    SessionRequest createSession(@NotNull SettingsStore settings, @NotNull JSONObject json);
}
