/*
 * Declares callbacks for a capture session: setting the token, camera state, error text and
 * timeout, showing messages and a spinner, submitting captured bytes with optional metadata,
 * sending results as objects or JSON, and finishing or logging. A nested CaptureListener receives
 * lifecycle notifications such as start, progress, error and finish. CallbackDispatcher forwards
 * to an implementation with fixed arguments, so callers need not pass nulls themselves.
 */
package com.jallelor.sdk.core.json;

import android.annotation.SuppressLint;
import android.graphics.RectF;

import com.jallelor.sdk.api.exception.JalleLorException;
import com.jallelor.sdk.core.feedback.Feedback;
import com.jallelor.sdk.core.check.SessionRequest;
import com.jallelor.sdk.core.defaults.TraceSegment;
import com.jallelor.sdk.core.frame.CaptureResult;
import com.jallelor.sdk.core.motion.CaptureConfig;
import com.jallelor.sdk.core.motion.MessageEvent;
import com.jallelor.sdk.core.protection.Operation;
import com.jallelor.sdk.core.protection.Value2;
import com.jallelor.sdk.core.result.AudioEvent;
import com.jallelor.sdk.core.result.LogEvent;
import com.jallelor.sdk.core.state.FrameData;
import com.jallelor.sdk.core.video.ColorSource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface CaptureCallbacks {

  void setToken(@Nullable String s);
  void setCameraEvent(@NotNull FrameData stateData);
  void setErrorMessage(@Nullable String message);
  void showMessage(@NotNull MessageEvent message);
  void setTimeout(int seconds);

  /**
   * Only the bytes, source, config and slice flag are required; luma, segments, both rectangles
   * and stableHash are nullable, so implementations must handle each being absent.
   */
  @SuppressLint("DefaultLocale")
  void submitCapture(@NotNull byte[] bytes,
                     @Nullable Long luma,
                     @Nullable List<TraceSegment> segments,
                     @Nullable RectF faceBounds,
                     @Nullable RectF colorBounds,
                     @Nullable String stableHash,
                     @NotNull ColorSource source,
                     @NotNull CaptureConfig config,
                     boolean slice);
  void showSpinner();
  void hideSpinner();
  void sendResult(@NotNull CaptureResult result);
  void sendResultJson(@NotNull JSONObject json);
  void onConfigured(@NotNull AudioEvent events);
  /**
   * The action is nullable and dispatchFrame passes null, so implementations must cope with a
   * message that has no action.
   */
  void runWithCallback(@NotNull Value2 message, @Nullable Function1<? super Operation.Instruction, Unit> action);
  void setStatus(int status);
  void setFaceState(@NotNull Feedback.FaceState state);
  void finishCapture();
  /** Sends a log line to the server (the controller calls its session CaptureSession). */
  void log(@NotNull LogEvent event);

  /**
   * onState takes the motion package's FrameData, a different type from the state package's
   * FrameData given to setCameraEvent, so the two are not interchangeable.
   */
  interface CaptureListener {
    void onCancel();

    void onStart();

    void onError(@NotNull JalleLorException e);

    void onRetry();

    void onSuccess();

    void onState(@NotNull com.jallelor.sdk.core.motion.FrameData stateData);

    void onEvent(@NotNull SessionRequest action);

    void onProgress(double ratio);

    void onStop();

    void onFinish();
  }

  /** Helpers that invoke {@link CaptureCallbacks} methods with default arguments. */
  final class CallbackDispatcher {
    public static void dispatchFrame(
        @NotNull CaptureCallbacks captureCallbacks,
        @NotNull Value2 message) {
      captureCallbacks.runWithCallback(message, null);
    }

    /**
     * Clears the error message by passing null, which setErrorMessage permits.
     */
    public static void start(@NotNull CaptureCallbacks captureCallbacks) {
      captureCallbacks.setErrorMessage(null);
    }

    /**
     * Delegates to finishCapture alone; no CaptureListener method is called here.
     */
    public static void stop(@NotNull CaptureCallbacks captureCallbacks) {
      captureCallbacks.finishCapture();
    }
  }
}
