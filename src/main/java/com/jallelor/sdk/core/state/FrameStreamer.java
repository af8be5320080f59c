/*
 * Suspend fetch of TraceSegment samples over durationMs, returning either the list or a suspension
 * marker, plus a setSampleRate call that takes a long value and an int scale.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.defaults.TraceSegment;
import kotlin.coroutines.Continuation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameStreamer  extends CameraRunner {
    @Nullable
    Object fetchSamples(long durationMs, @NotNull Continuation<? super List<TraceSegment>> cont);

    void setSampleRate(long value, int scale);
}
