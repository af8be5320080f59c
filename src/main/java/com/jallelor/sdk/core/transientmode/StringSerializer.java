/*
 * Turns a Value2 into a string, or into null when an implementation produces none.
 */
package com.jallelor.sdk.core.transientmode;

import com.jallelor.sdk.core.protection.Value2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StringSerializer {

    @Nullable
    String serialize(@NotNull Value2 operation);
}
