/*
 * Turns an optional JSON object into an Outcome, which must be non-null even for null input.
 */
package com.jallelor.sdk.core.check;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface ConfigParser {

    @NotNull
    Outcome parse(@Nullable JSONObject json);
}
