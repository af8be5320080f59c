/*
 * Camera-side contract that exposes a ContextHolder and a ClientConfig chosen by version. It takes
 * zoom, overlay and preview-area settings, and receives face status, readiness and frames through
 * calls that take a Continuation and return a nullable Object. Failures are reported as a
 * JalleLorException.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Rect;
import android.graphics.RectF;

import com.jallelor.sdk.api.exception.JalleLorException;
import com.jallelor.sdk.core.animation2.ArrayDispatcher;
import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.camera.CaptureFrame;
import com.jallelor.sdk.core.face.FaceStatus;
import com.fenlalin.online.nhsonline.ClientConfig;
import com.fenlalin.online.nhsonline.Continuation;
import com.fenlalin.online.nhsonline.ContextHolder;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CameraController extends CameraRunner {
    @NotNull
    ContextHolder getConfig();

    void setZoom(double value, double max);

    /**
     * Only rect and o may be null; mytype and jObject are required.
     */
    void setOverlay(@Nullable Rect rect, @NotNull OverlayRectPair mytype, @Nullable FaceFrame o, @NotNull ArrayDispatcher.ScanConfig jObject);

    /**
     * Each of these three takes a Continuation typed on Unit and returns a nullable Object rather
     * than void.
     */
    @Nullable
    Object onFaceStatus(@NotNull FaceStatus faceStatus, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object onReady(@NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object onFrame(@NotNull CaptureFrame captureFrame, @NotNull Continuation<? super Unit> continuation);

    void onFailure(@NotNull JalleLorException jalleLorException);

    void setPreviewArea(@NotNull Rect rect, @NotNull RectF mytype);

    @NotNull
    ClientConfig getClientConfig(int version);
}
