/*
 * Exposes one Channel that carries AtomicCounter values, both types coming from the timing
 * package.
 */
package com.jallelor.sdk.core.channel;

import com.jallelor.sdk.core.timing.AtomicCounter;
import com.jallelor.sdk.core.timing.Channel;

import org.jetbrains.annotations.NotNull;

public interface SequenceProvider {
    @NotNull
    Channel<AtomicCounter> getSequenceChannel();
}
