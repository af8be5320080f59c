package com.jallelor.sdk.core.channel;

import com.fenlalin.online.nhsonline.ResultChannel;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the single non-null ResultChannel that is exposed as the main signal.
 */
public interface MainSignalProvider {
    @NotNull
    ResultChannel getMainSignal();
}
