/*
 * Exposes a single mutable StateFlow of untyped values as the main signal.
 */
package com.jallelor.sdk.core.channel;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface MainSignalProvider {
    @NotNull
    MutableStateFlow<Object> getMainSignal();
}
