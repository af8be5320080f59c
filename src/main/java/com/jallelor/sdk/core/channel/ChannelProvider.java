/*
 * Pairs CameraSettings, serving as the data channel, with a mutable StateFlow of untyped values
 * serving as the status signal.
 */
package com.jallelor.sdk.core.channel;

import com.jallelor.sdk.core.timing.CameraSettings;
import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface ChannelProvider {
    @NotNull
    CameraSettings getDataChannel();

    @NotNull
    MutableStateFlow<Object> getStatusSignal();
}
