/*
 * Bundles the capture services behind one lookup, with each getter returning a non-null
 * collaborator from this package, such as the frame processor, submitter, uploader and lifecycle.
 */
package com.jallelor.sdk.core.capture;

import org.jetbrains.annotations.NotNull;

public interface CoreServices {
    @NotNull
    StateHolder getStateHolder();

    @NotNull
    FrameProcessor getTimer();

    @NotNull
    CaptureCallback getSignalSource();

    @NotNull
    FrameSubmitter getFrameSink();

    @NotNull
    FrameUploader getTrackerFactory();

    @NotNull
    AnalyzerFactory getAnalyzerFactory();

    @NotNull
    CaptureLifecycle getNetworkClient();

    @NotNull
    ResultObserver getStorage();
}
