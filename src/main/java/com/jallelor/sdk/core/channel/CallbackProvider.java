/*
 * Exposes one mutable Kotlin StateFlow of untyped values as the callback signal.
 */
package com.jallelor.sdk.core.channel;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface CallbackProvider {
    @NotNull
    MutableStateFlow<Object> getCallbackSignal();
}
