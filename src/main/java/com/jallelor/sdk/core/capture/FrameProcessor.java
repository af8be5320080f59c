/*
 * Processes one FrameData snapshot through a Kotlin suspend call and exposes a float threshold
 * that is read alongside it.
 */
package com.jallelor.sdk.core.capture;

import com.jallelor.sdk.core.animation2.FrameData;
import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameProcessor {
    @Nullable
    Object process(@NotNull FrameData snapshot,
                   @NotNull Continuation<? super Unit> continuation);

    float getThreshold();
}
