package com.jallelor.sdk.core.processing;

import com.jallelor.sdk.core.feedback.Feedback;
import com.jallelor.sdk.core.feedback.FeedbackConfig;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the guidance settings to the feedback recorder they configure; neither may be null.
 */
public interface FrameProcessor {
    @NotNull
    Feedback process(@NotNull FeedbackConfig frame);
}
