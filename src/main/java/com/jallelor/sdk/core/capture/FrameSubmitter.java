/*
 * Receives candidate camera sizes and an AspectMode, submits FrameData snapshots through a Kotlin
 * suspend call, and exposes the current frame and a float score.
 */
package com.jallelor.sdk.core.capture;

import android.util.Size;

import com.jallelor.sdk.core.animation2.FrameData;
import com.jallelor.sdk.core.camera.AspectMode;
import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameSubmitter {
    void setSizes(@NotNull List<Size> sizes);

    @NotNull
    FrameData getFrame();

    float getScore();

    void setAspectMode(@NotNull AspectMode aspectMode);

    /**
     * Follows the Kotlin suspend convention: the returned Object is either a result or the
     * suspension marker, and in the second case completion arrives later through the continuation.
     */
    @Nullable
    Object submit(@NotNull FrameData snapshot,
                  @NotNull Continuation<? super Unit> continuation);
}
