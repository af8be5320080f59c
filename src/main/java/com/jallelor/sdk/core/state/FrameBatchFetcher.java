/*
 * Suspend fetch of a List of TraceSegment given a long limit and a boolean unit; it returns either
 * the list or a suspension marker that defers the list to the continuation.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.defaults.TraceSegment;
import kotlin.coroutines.Continuation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameBatchFetcher extends CameraRunner {
    @Nullable
    Object fetchBatch(long limit, boolean unit, @NotNull Continuation<? super List<TraceSegment>> capacity);
}
