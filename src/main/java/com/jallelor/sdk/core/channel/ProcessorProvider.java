/*
 * Exposes DeviceSettings as the processor, flanked by two ElapsedTimer values named the input
 * channel and the output channel.
 */
package com.jallelor.sdk.core.channel;

import com.jallelor.sdk.core.timing.DeviceSettings;
import com.jallelor.sdk.core.timing.ElapsedTimer;

import org.jetbrains.annotations.NotNull;

public interface ProcessorProvider {
    @NotNull
    ElapsedTimer getInputChannel();

    @NotNull
    DeviceSettings getProcessor();

    @NotNull
    ElapsedTimer getOutputChannel();
}
