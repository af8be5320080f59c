/*
 * Suspend contract turning an Android Bitmap into a Face: the Object returned is either the Face
 * itself or a suspension marker, and in the second case the Face is then sent to the continuation.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.face2.Face;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BitmapAnalyzer {
    @Nullable
    Object analyzeBitmap(@NotNull Bitmap bitmap, @NotNull Continuation<? super Face> continuation);
}
