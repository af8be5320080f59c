/*
 * Declares a generic resolver that turns a ConnectionEvent into an optional T and exposes a
 * CoreServices and a ConfigProvider.
 */
package com.jallelor.sdk.core.source;

import com.jallelor.sdk.core.capture.CoreServices;
import com.jallelor.sdk.core.channel.ConfigProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Resolver<T> {
    @Nullable
    T resolve(@NotNull ConnectionEvent event);

    @NotNull
    CoreServices getConfig();

    @NotNull
    ConfigProvider getState();
}
