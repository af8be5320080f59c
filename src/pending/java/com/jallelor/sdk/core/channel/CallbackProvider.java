package com.jallelor.sdk.core.channel;

import com.fenlalin.online.nhsonline.ResultChannel;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies one non-null ResultChannel that is exposed as the callback signal.
 */
public interface CallbackProvider {
    @NotNull
    ResultChannel getCallbackSignal();
}
