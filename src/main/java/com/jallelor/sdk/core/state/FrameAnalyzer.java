/*
 * Suspend contract that analyzes a CaptureFrame, together with an int argument, into a ScanFrame;
 * the Object returned is either the ScanFrame or a suspension marker.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.camera.CaptureFrame;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameAnalyzer extends CameraRunner {
    @Nullable
    Object analyzeFrame(int i, @NotNull CaptureFrame captureFrame, @NotNull Continuation<? super ScanFrame> continuation);
}
