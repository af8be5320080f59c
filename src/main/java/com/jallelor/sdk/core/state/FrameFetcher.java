/*
 * Suspend fetch of a List of TraceSegment given a long time and a boolean unit, returning either
 * the list or a suspension marker, plus a plain start call with no result.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.defaults.TraceSegment;
import kotlin.coroutines.Continuation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameFetcher extends CameraRunner {
    @Nullable
    Object fetchFrames(long time, boolean unit, @NotNull Continuation<? super List<TraceSegment>> lines);

    void start();
}
