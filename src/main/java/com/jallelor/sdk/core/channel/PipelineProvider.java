/*
 * Gathers CameraSettings, a Sequence and DeviceSettings from the timing package, together with two
 * separate mutable StateFlows of untyped values. Each flow has its own getter, first and second.
 */
package com.jallelor.sdk.core.channel;

import com.jallelor.sdk.core.timing.CameraSettings;
import com.jallelor.sdk.core.timing.DeviceSettings;
import com.jallelor.sdk.core.timing.Sequence;
import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface PipelineProvider {
    @NotNull
    CameraSettings getHandler();

    @NotNull
    Sequence getSettings();

    @NotNull
    MutableStateFlow<Object> getFirstSignal();

    @NotNull
    DeviceSettings getPipeline();

    @NotNull
    MutableStateFlow<Object> getSecondSignal();
}
