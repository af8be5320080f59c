/*
 * Computes a non-null FaceRegion from three Rects, a MotionConfig and a RectF, all of them
 * required.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Rect;
import android.graphics.RectF;

import com.jallelor.sdk.core.motion.MotionConfig;

import org.jetbrains.annotations.NotNull;

public interface RegionCalculator {
    @NotNull
    FaceRegion calculateRegion(@NotNull Rect rect, @NotNull Rect rect2, @NotNull Rect rect3, @NotNull MotionConfig motionConfig, @NotNull RectF rectF);
}
