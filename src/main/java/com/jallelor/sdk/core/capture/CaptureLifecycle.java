/*
 * Declares start, stop and reset controls plus replace, a Kotlin suspend call that takes the
 * FrameData to swap out and the FrameData to swap in.
 */
package com.jallelor.sdk.core.capture;

import com.jallelor.sdk.core.animation2.FrameData;
import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CaptureLifecycle {
void reset();

@Nullable
Object replace(@NotNull FrameData from,
               @NotNull FrameData to,
               @NotNull Continuation<? super Unit> continuation);

void stop();

void start();
}
