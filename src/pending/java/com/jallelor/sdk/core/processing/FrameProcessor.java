package com.jallelor.sdk.core.processing;

import com.jallelor.sdk.core.feedback.Feedback;
import com.jallelor.sdk.core.frame.Frame;

import org.jetbrains.annotations.NotNull;

/**
 * Maps one frame to its feedback; neither the frame nor the result may be null.
 */
public interface FrameProcessor {
    @NotNull
    Feedback process(@NotNull Frame frame);
}
