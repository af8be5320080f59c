/*
 * Takes a size as two ints, and turns a ScanFrame.ConfiguredFrame, a RectF region and a
 * FaceStatus, plus four ints and a boolean, into a non-null FaceStatus.
 */
package com.jallelor.sdk.core.state;

import android.graphics.RectF;

import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.face.FaceStatus;

import org.jetbrains.annotations.NotNull;

public interface FrameProcessor extends CameraRunner {
    void setSize(int value, int scale);

    @NotNull
    FaceStatus processRegion(@NotNull ScanFrame.ConfiguredFrame other, @NotNull RectF amount2, @NotNull FaceStatus status, int i1, int i2, int i3, boolean unit, int i);
}
