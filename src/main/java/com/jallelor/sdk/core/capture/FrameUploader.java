/*
 * Uploads FrameData snapshots through a Kotlin suspend call and offers release, which takes no
 * arguments and returns nothing.
 */
package com.jallelor.sdk.core.capture;

import com.jallelor.sdk.core.animation2.FrameData;
import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameUploader {
@Nullable
Object upload(@NotNull FrameData snapshot,
              @NotNull Continuation<? super Unit> continuation);

void release();
}
