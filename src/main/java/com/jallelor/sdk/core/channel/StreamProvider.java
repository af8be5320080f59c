package com.jallelor.sdk.core.channel;

import com.jallelor.sdk.core.timing.Channel;
import com.jallelor.sdk.core.timing.ErrorEvent;
import com.jallelor.sdk.core.timing.TargetRegion;

import org.jetbrains.annotations.NotNull;

/**
 * getEventStream carries ErrorEvent values while getErrorStream carries TargetRegion values.
 */
public interface StreamProvider {
    @NotNull
    Channel<ErrorEvent> getEventStream();
    @NotNull
    Channel<TargetRegion> getErrorStream();
}
