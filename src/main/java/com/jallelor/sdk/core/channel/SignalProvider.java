/*
 * Provides a mutable StateFlow of untyped values as the primary signal, plus Channels that carry
 * AspectMode values and lists of android Size values.
 */
package com.jallelor.sdk.core.channel;

import android.util.Size;

import com.jallelor.sdk.core.camera.AspectMode;
import com.jallelor.sdk.core.timing.Channel;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SignalProvider {
    @NotNull
    MutableStateFlow<Object> getPrimarySignal();

    @NotNull
    Channel<AspectMode> getValueChannel();

    @NotNull
    Channel<List<Size>> getSizeChannel();
}
