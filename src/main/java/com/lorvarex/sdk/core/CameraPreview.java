/*
 * A SurfaceView that shows a preview from a legacy android.hardware.Camera and configures the
 * camera before each start. A caller hands in a camera with setCamera and may set face capturing
 * and a listener; the surface callbacks then start and stop the preview. startPreview applies
 * preview size, picture size, rotation and focus mode in one Parameters object, then attaches the
 * display. Sizes are picked by findLargestPreviewSize and findPreviewSizeForRatio under the shared
 * maxWidth and maxHeight limits, which the face-capturing paths lower and never reset. stopPreview
 * drops the camera reference, so each new preview needs a fresh setCamera.
 */
package com.lorvarex.sdk.core;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import internal.sdk.core.util.DeviceUtils;
import a.a.a.e.Logger;
import internal.sdk.core.util.RatioUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public static final Logger LOG = new Logger(CameraPreview.class);
    /**
     * Only the surface callbacks change this flag, and startPreviewIfReady checks it, so that
     * method never attaches the preview before the surface exists.
     */
    public boolean surfaceReady = false;
    public Camera camera;
    public PreviewCallback previewCallback;
    public int cameraId;
    public PreviewListener listener;
    /**
     * Preview dimensions last passed to setPreviewSize; the height may be derived from the width
     * rather than taken from a supported size.
     */
    public int actualWidth;
    public int actualHeight;
    /**
     * Upper bounds for every size search. applyPreviewSize and setPictureSize can lower them to
     * 1280, and the lowered value stays for all later calls on this instance.
     */
    public int maxWidth = 1920;
    public int maxHeight = 1080;
    /**
     * When set, the size rules change: in 4:3 mode the preview uses a lower height limit, and on
     * flagged devices the picture gets a narrower width limit.
     */
    public boolean faceCapturing;

    public interface PreviewListener {

        void onPreviewReady(CameraPreview preview);
    }

    public CameraPreview(Context context) {
        super(context);
        this.faceCapturing = false;
        this.getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.faceCapturing = false;
        this.getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.faceCapturing = false;
        this.getHolder().addCallback(this);
    }

    private Size getOptimalPictureSize() {
        Parameters params = this.camera.getParameters();
        List<Size> sizes = params.getSupportedPictureSizes();
        return this.findLargestPreviewSize(sizes);
    }

    private Size getOptimalPreviewSize() {
        Parameters params = this.camera.getParameters();
        List<Size> sizes = params.getSupportedPreviewSizes();
        return this.findLargestPreviewSize(sizes);
    }

    // Largest size by area that fits within maxWidth x maxHeight, or null if none fits.
    public final Size findLargestPreviewSize(List<Size> sizes) {
        Size result = null;

        for (Size size : sizes) {
            // Example with the default 1920x1080 limit and the input 2560x1440, 1280x720,
            // 1920x1080: the first is over the limit, 1280x720 is taken, then 1920x1080 replaces
            // it because 2073600 > 921600. The strict comparison keeps the earlier of two sizes
            // with equal area.
            if (size.width <= this.maxWidth && size.height <= this.maxHeight && (result == null || size.width * size.height > result.width * result.height)) {
                result = size;
            }
        }

        return result;
    }

    private void setPictureSize(Parameters params) {
        Size optimalSize = this.getOptimalPictureSize();
        if (!this.faceCapturing && DeviceUtils.usesFourByThreeRatio()) {
            // Uses the largest supported size within the limits whose height is the 4:3 height for
            // its width; if none matches, the largest fitting size is kept.
            List<Size> ratioSizes = new ArrayList<>();
            for (Size size : params.getSupportedPictureSizes()) {
                if (size.height == RatioUtils.heightForWidth(1.333333, size.width)) {
                    ratioSizes.add(size);
                }
            }
            Size ratioSize = this.findLargestPreviewSize(ratioSizes);
            if (ratioSize != null) {
                optimalSize = ratioSize;
            }
        } else if (DeviceUtils.limitsFacePictureSize() && this.faceCapturing) {
            this.maxWidth = 1280;
            optimalSize = this.getOptimalPictureSize();
        }

        params.setPictureSize(optimalSize.width, optimalSize.height);
    }

    public final Size applyPreviewSize(Parameters params) {
        Size optimalSize = this.getOptimalPreviewSize();
        // In 4:3 mode with face capturing, the height limit becomes 1280 before the search.
        // Because applyCameraParameters calls this method before setPictureSize, the picture size
        // search also sees that limit.
        if (DeviceUtils.usesFourByThreeRatio() && this.faceCapturing) {
            this.maxHeight = 1280;
            optimalSize = this.findPreviewSizeForRatio(1.333333);
        }

        // Only the width comes from the chosen size; the height below may be derived from it. The
        // method returns the chosen supported size, not the dimensions applied.
        this.actualWidth = optimalSize.width;
        // A device flag or a model-name check forces the 16:9 height, whatever the other checks
        // say.
        boolean forcedWidescreen = DeviceUtils.forcesWidescreenPreview() || Build.MODEL.contains("A0001");
        // Widescreen (16:9) preview unless the device needs the native or 4:3 height
        if (!forcedWidescreen && (!(DeviceUtils.isWidescreenDevice() || DeviceUtils.hasWidescreenCamera()) || this.faceCapturing)) {
            // The native height is kept, unless the device is flagged as 4:3; then the height is
            // recomputed from the width.
            if (!DeviceUtils.usesFourByThreeRatio()) {
                this.actualHeight = optimalSize.height;
            } else {
                this.actualHeight = RatioUtils.heightForWidth(1.333333, optimalSize.width);
            }
        } else {
            this.actualHeight = RatioUtils.heightForWidth(1.777778, optimalSize.width);
        }

        params.setPreviewSize(this.actualWidth, this.actualHeight);
        return optimalSize;
    }

    // Largest preview size within the limits whose height matches the given ratio.
    public final Size findPreviewSizeForRatio(double ratio) {
        List<Size> sizes = this.camera.getParameters().getSupportedPreviewSizes();
        Size result = null;
        Iterator<Size> iterator = sizes.iterator();

        while (true) {
            while (iterator.hasNext()) {
                Size size = iterator.next();
                if (size.width <= this.maxWidth && size.height <= this.maxHeight) {
                    // The first size inside the limits becomes the starting candidate without a
                    // ratio check. A later size whose height equals heightForWidth for its width
                    // replaces it if it is larger or the candidate does not match the ratio.
                    // Returns null if nothing fits.
                    if (result != null) {
                        int resultArea = result.width * result.height;
                        int testedHeight = RatioUtils.heightForWidth(ratio, size.width);
                        int newArea = size.width * size.height;
                        boolean resultMatches = RatioUtils.heightForWidth(ratio, result.width) == result.height;
                        if (newArea <= resultArea && resultMatches) {
                            continue;
                        }

                        if (testedHeight != size.height) {
                            continue;
                        }
                    }

                    result = size;
                }
            }

            return result;
        }
    }

    public void setCamera(Camera camera, PreviewCallback previewCallback, AutoFocusCallback autofocusCallback, int cameraId) {
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.cameraId = cameraId;
    }

    /**
     * Only clears the references; it neither stops a running preview nor calls release on the
     * camera.
     */
    public void releaseCamera() {
        this.camera = null;
        this.previewCallback = null;
    }

    /**
     * The order matters: the preview size step can lower maxHeight before the picture size is
     * chosen. All changes reach the camera together in the single setParameters call at the end.
     */
    public void applyCameraParameters() {
        Parameters params = this.camera.getParameters();
        this.applyPreviewSize(params);
        this.setPictureSize(params);
        this.setCameraOrientation(params);
        this.setCameraFocusMode(params);
        this.camera.setParameters(params);
    }

    private void setCameraOrientation(Parameters params) {
        int rotation = this.getPictureOrientation();
        params.setRotation(rotation);
    }

    /**
     * If continuous-picture is not supported, the focus mode is left as it is.
     */
    private void setCameraFocusMode(Parameters params) {
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes.contains("continuous-picture")) {
            params.setFocusMode("continuous-picture");
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (LOG.enabled) {
            LOG.output.debug("Surface created");
        }

        // The flag is set first so that later startPreviewIfReady calls go through. Whenever a
        // camera is set, the listener must already have been given through setCameraCallback. It
        // is notified even if startPreview only logged an IOException.
        this.surfaceReady = true;
        this.startPreview();
        if (this.camera != null) {
            this.listener.onPreviewReady(this);
        }

    }

    /**
     * For callers that set a camera after the surface exists. Before the surface is created this
     * only logs, and surfaceCreated starts the preview later.
     */
    public void startPreviewIfReady() {
        if (camera == null) return;
        if (LOG.enabled) {
            LOG.output.debug("Init camera preview");
        }
        if (this.surfaceReady) {
            this.startPreview();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (LOG.enabled) {
            LOG.output.debug("Surface changed");
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (LOG.enabled) {
            LOG.output.debug("Surface destroyed");
        }

        // The flag is cleared before stopping, so a later startPreviewIfReady waits for the next
        // surfaceCreated.
        this.surfaceReady = false;
        this.stopPreview();
    }

    public void startPreview() {
        if (camera == null) return;
        if (LOG.enabled) {
            LOG.output.debug("Show camera preview");
        }

        // An IOException from setPreviewDisplay skips the orientation, callback and start steps
        // and is only logged. Other exceptions propagate to the caller.
        try {
            this.applyCameraParameters();
            this.camera.setPreviewDisplay(this.getHolder());
            this.camera.setDisplayOrientation(this.getDisplayOrientation());
            this.camera.setPreviewCallback(this.previewCallback);
            this.camera.startPreview();
        } catch (IOException e) {
            if (LOG.enabled) {
                LOG.output.error("Show camera preview exception ", e);
            }
        }

    }

    public void stopPreview() {
        if (camera == null) return;
        if (LOG.enabled) {
            LOG.output.debug("Camera preview stopped");
        }

        try {
            if (LOG.enabled) {
                LOG.output.debug("Stopping autofocus");
            }

            // Any exception here is only logged. In that case the null assignment below is
            // skipped, and the field keeps the camera.
            this.camera.cancelAutoFocus();
            this.camera.stopPreview();
            this.camera.setPreviewCallback(null);
            // With the field cleared, startPreview, startPreviewIfReady and stopPreview return
            // early until setCamera is called again.
            this.camera = null;
        } catch (Exception e) {
            if (LOG.enabled) {
                LOG.output.error("Stop camera preview exception ", e);
            }
        }

    }

    /**
     * Degrees for setDisplayOrientation, from the sensor mounting angle and the current display
     * rotation. Facing value 1 is the front camera, whose result is mirrored: sensor 270 at
     * rotation 0 gives (270+0)%360 = 270, then (360-270)%360 = 90. A back camera with sensor 90 at
     * ROTATION_90 gives (90-90+360)%360 = 0.
     */
    public int getDisplayOrientation() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) this.getContext().getSystemService("window");
        int degrees = 0;
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
        }

        int result;
        if (info.facing == 1) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * Rotation for captured pictures, passed to setRotation. The Surface rotation constants are 0
     * to 3, so multiplying by 90 gives degrees. Unlike getDisplayOrientation, the front-camera
     * result is not mirrored: sensor 270 at rotation 1 gives (270+90)%360 = 0.
     */
    public int getPictureOrientation() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) this.getContext().getSystemService("window");
        int degrees = wm.getDefaultDisplay().getRotation() * 90;
        int result;
        if (info.facing == 1) {
            result = (info.orientation + degrees) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * These values are 0 until applyCameraParameters has run.
     */
    public int getActualWidth() {
        return this.actualWidth;
    }

    public int getActualHeight() {
        return this.actualHeight;
    }

    public void setCameraCallback(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next applyCameraParameters, that is, at the next preview start.
     */
    public void setIsFaceCapturing(boolean faceCapturing) {
        this.faceCapturing = faceCapturing;
    }
}
