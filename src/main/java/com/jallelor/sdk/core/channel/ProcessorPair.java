/*
 * Holds two DeviceSettings values, one reached as the left processor and one as the right.
 */
package com.jallelor.sdk.core.channel;

import com.jallelor.sdk.core.timing.DeviceSettings;

import org.jetbrains.annotations.NotNull;

public interface ProcessorPair {
    @NotNull
    DeviceSettings getLeftProcessor();
    @NotNull
    DeviceSettings getRightProcessor();
}
