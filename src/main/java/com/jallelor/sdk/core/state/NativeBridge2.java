/*
 * Pairs a suspending release, which yields either Unit or a suspension marker, with two plain
 * calls: configure takes a FeedbackConfig and a callback that receives Feedback.FaceState values,
 * and apply passes in a Feedback.MotionState.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.feedback.Feedback;
import com.jallelor.sdk.core.feedback.FeedbackConfig;
import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NativeBridge2 extends CameraRunner {
    @Nullable
    Object release(@NotNull Continuation<? super Unit> continuation);

    void configure(@NotNull FeedbackConfig sdkKey, @NotNull Function1<? super Feedback.FaceState, Unit> onSuccess);

    void apply(@NotNull Feedback.MotionState withErrors);
}
