/*
 * Suspend initialization that returns Unit when it finishes at once, or else a suspension marker,
 * with completion then signalled through the continuation.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation2.CameraRunner;
import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Initializer extends CameraRunner {
    @Nullable
    Object initialize(@NotNull Continuation<? super Unit> continuation);
}
