package com.jallelor.sdk.core.channel;

import com.jallelor.sdk.core.timing.CameraSettings;
import com.jallelor.sdk.core.timing.DeviceSettings;
import com.jallelor.sdk.core.timing.Sequence;
import com.fenlalin.online.nhsonline.ResultChannel;

import org.jetbrains.annotations.NotNull;

/**
 * Holds two distinct ResultChannel signals, first and second, alongside handler, settings and
 * pipeline objects.
 */
public interface PipelineProvider {
    @NotNull
    CameraSettings getHandler();

    @NotNull
    Sequence getSettings();

    @NotNull
    ResultChannel getFirstSignal();

    @NotNull
    DeviceSettings getPipeline();

    @NotNull
    ResultChannel getSecondSignal();
}
