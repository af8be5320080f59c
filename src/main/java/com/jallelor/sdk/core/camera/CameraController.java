package com.jallelor.sdk.core.camera;

import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.core.check.ViewportRect;

import java.util.List;

/**
 * A device camera that shows its preview on a texture and hands its preview frames, its still
 * picture and its failures to a {@link Callback}.
 */
public interface CameraController {
    /** Stops the camera on its own thread, then runs the runnable there. */
    void runOnCameraThread(Runnable runnable);

    /** Takes a still picture once the camera has settled. */
    void openCamera2();

    /** Cancels the still picture asked for and not yet taken. */
    void releaseCamera2();

    NumberSource getFrameSize();

    AspectMode getAspectMode();

    List<Size> getSupportedPreviewSizes();

    /** Opens the camera on its own thread and starts its preview on the texture. */
    void start(SurfaceTexture texture, PreviewListener previewListener);

    void lockExposure(boolean locked);

    void setViewport(ViewportRect viewportRect);

    enum Failure {
        FAILED_TO_LOCK_EXPOSURE,
        FAILED_TO_TAKE_PICTURE,
        FAILED_TO_STOP_GRACEFULLY,
        FAILED_TO_READ_EXIF_DATA
    }

    interface Callback {
        /** A preview frame; null for a frame that could not be read. */
        void onFrame(CaptureFrame frame);

        void onPreviewStarted(NumberSource optics, Size previewSize);

        /** The camera could not be opened; it is closed again. */
        void onError(CameraError error);

        void onFailure(Failure failure, Exception cause);

        void onExposureLockChanged(boolean locked);

        void onTakingPicture();

        void onPictureData(FrameData picture);
    }
}
