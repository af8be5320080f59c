/*
 * Groups four providers from this package, the channel, pipeline, main signal and signal
 * providers, under the primary, secondary, timer and log getters.
 */
package com.jallelor.sdk.core.channel;

import org.jetbrains.annotations.NotNull;

public interface ConfigProvider {
    @NotNull
    ChannelProvider getPrimaryConfig();

    @NotNull
    PipelineProvider getSecondaryConfig();

    @NotNull
    MainSignalProvider getTimerConfig();

    @NotNull
    SignalProvider getLogConfig();
}
