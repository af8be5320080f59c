/*
 * Drives a legacy android.hardware.Camera device for a caller-supplied Callback. It opens the
 * camera on a background HandlerThread, chooses a preview size and frame-rate range, streams NV21
 * preview frames, takes JPEG pictures and reads their EXIF data, and toggles auto-exposure and
 * white-balance lock. Each instance wrapper method packs its receiver and arguments into an Object
 * array and calls the static dispatch with numeric keys and SaltSource values. dispatch derives a
 * case number from those values and runs one static handler, which reads and writes the
 * controller's fields directly. The camera, preview size, texture and flags are shared by all
 * handlers, and after release the handler is null, so handlers that post do nothing.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.blend.BlendSource;
import com.jallelor.sdk.core.check.ViewportRect;
import com.jallelor.sdk.core.marker.Checkpoint;
import com.jallelor.sdk.core.reflect.MethodCache;
import com.jallelor.sdk.core.result.Logger;
import com.jallelor.sdk.core.salt.SaltSource;
import com.jallelor.sdk.core.seed.SeedSource;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one Camera1 device per instance. The device, texture and preview size are written by the
 * open and configure handlers and read by the preview, capture and release handlers.
 */
public class Camera1Controller implements CameraController {
    /**
     * The Camera1 metering coordinate space runs from -1000 to 1000 on each axis, so this
     * rectangle covers the central 400 by 400 square: one fifth of the frame's width and height
     * around the center.
     */
    private static final Rect METERING_RECT = new Rect(-200, -200, 200, 200);
    /**
     * Log tag passed to Logger when a preview frame fails; it is a fixed prefix followed by the
     * class's simple name.
     */
    private static final String TAG = "\ud83c\udfa51 " + Camera1Controller.class.getSimpleName();
    private Camera camera;
    private final int cameraId;
    private Camera.CameraInfo cameraInfo;
    /**
     * Nulled together with cameraThread on release; every handler that posts work checks it for
     * null first.
     */
    private Handler cameraHandler;
    private HandlerThread cameraThread;
    private final CameraController.Callback callback;
    /**
     * Target aspect ratio handed to sizeChooser together with the preferred 640 by 480 preview.
     */
    private final float aspectRatio = 0.7f;
    /**
     * Guards against overlapping captures. tryStartCapture claims it with compareAndSet. It is
     * cleared when takePicture bails out or fails, in readExifData's finally block, and when no
     * handler is left to post to.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * Metering rectangle placed into Camera.Parameters by applyMeteringArea. It starts as the
     * central default.
     */
    private Rect meteringArea = METERING_RECT;
    /**
     * Built once in the constructor, so the same instance is registered on open and on preview
     * start.
     */
    private final Camera.PreviewCallback previewCallback;
    /**
     * Volatile because configureParameters writes it on the camera thread, while getFocalLength
     * and CameraOptics may read it from any thread. It stays null until parameters have been read.
     */
    private volatile Float focalLength;
    /**
     * When set, the next takePicture handler skips the shot and clears both this flag and
     * capturing.
     */
    private volatile boolean pictureRequested = false;
    private final CameraLens listener;
    private final CameraOptics optics;
    private final int previewHeight;
    private Size previewSize;
    private final int previewWidth;
    /**
     * Tells releaseCamera whether stopPreview is needed. It is set only after startPreview returns
     * and cleared at the end of release.
     */
    private boolean previewing;
    private final SizeChooser sizeChooser;
    private SurfaceTexture surfaceTexture;

    /**
     * Fixes the preferred preview at 640 by 480, reads the sensor's CameraInfo for the given id,
     * and starts the camera thread. The camera itself is not opened here.
     */
    public Camera1Controller(int cameraId, CameraLens listener, CameraController.Callback callback,
            SizeChooser sizeChooser) {
        previewWidth = 640;
        previewHeight = 480;
        this.cameraId = cameraId;
        this.listener = listener;
        this.callback = callback;
        this.sizeChooser = sizeChooser;
        cameraInfo = new Camera.CameraInfo();
        // Fills cameraInfo in place. The orientation and canDisableShutterSound values it yields
        // are read later by CameraOptics and configureParameters.
        Camera.getCameraInfo(cameraId, cameraInfo);
        // CameraOptics copies the sensor orientation now, so later orientation queries need no
        // open camera.
        optics = new CameraOptics(cameraInfo.orientation);
        (cameraThread = new HandlerThread("Camera1", -8)).start();
        // The thread was started on the previous line. getLooper waits until that thread has
        // prepared its Looper, so the handler is bound to the camera thread.
        cameraHandler = new Handler(cameraThread.getLooper());
        // Each preview frame is forwarded to onPreviewFrame together with the constructor's
        // callback, which handlePreviewFrame uses to report a failed frame.
        previewCallback = (bs, previewCamera) -> onPreviewFrame(callback, bs, previewCamera);
    }

    @Override
    public final void runOnCameraThread(Runnable runnable) {
        // Handlers cast args by position, receiver first and then the call's arguments in order,
        // so this order must match what the selected handler reads.
        Object[] args = {this, runnable};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        // The two fixed constants select the handler. The four salt values are fresh on each call
        // and enter the mixing arithmetic.
        dispatch(-494909676, salt1, SaltSource.next(), args, 494909691, salt2, salt);
    }

    // Selects the handler for a call from the encoded key arguments.
    public static Object dispatch(int key, int mixA, int mixB, Object[] args, int keyOffset, int mixC, int mixD) {
        // Builds a selector from all seven arguments using bitwise terms and wrapping 32-bit
        // multiplication and addition. Any result outside cases 1 to 26 falls to notifyLongEvent.
        int notOffset = ~keyOffset;
        int notKey = ~key;
        int termA = ~(notOffset | notKey);
        int termB = ~(notOffset | mixD) | termA;
        int termC = ~(~mixD | notOffset | key) | ~(notKey | keyOffset);
        int sum = keyOffset + key + mixA + 531708263 * mixC + -608630064 * mixB;
        int sumSquared = sum * sum;
        int mixed = keyOffset * -1679524527 - 150938974 + key * -1679524527 + termA * 282 + termB * 282 + termC * 282
                + mixA * -1679524245 + mixC * -166744051 + mixB * 2062148848 + sumSquared * -865337344;
        switch (keyOffset * -228234701 + 730857472 + -228234701 * key + termA * -1010133554 + termB * -1010133554
                + -1010133554 * termC + -1238368256 * mixA + -45088768 * mixC + -419430400 * mixB
                + -1471938560 * sumSquared + mixed * mixed * -1617166336) {
            // Each case unpacks args itself. A wrong array shape fails with ClassCastException or
            // ArrayIndexOutOfBoundsException inside the handler.
            case 1:
                return setAeAwbLock(args);
            case 2:
                return openCamera(args);
            case 3:
                return collectPreviewSizes(args);
            case 4:
                return fetchOptics(args);
            case 5:
                return findFpsRange(args);
            case 6:
                return fetchSupportedSizes(args);
            case 7:
                return fetchCamera(args);
            case 8:
                return releaseCamera(args);
            case 9:
                return takePicture(args);
            // Only raises pictureRequested. The next takePicture handler consumes the flag and
            // returns without shooting.
            case 10: {
                Camera1Controller controller = (Camera1Controller) args[0];
                controller.pictureRequested = true;
                return null;
            }
            case 11:
                return applyPreviewSize(args);
            case 12:
                return fetchFocalLength(args);
            case 13:
                return handlePreviewFrame(args);
            case 14:
                return startPreviewOnThread(args);
            case 15:
                return postRunnable(args);
            case 16:
                return tryStartCapture(args);
            case 17:
                return configureParameters(args);
            case 18:
                return notifyLockResult(args);
            // Moves the lock change onto the camera thread. After release the handler is null and
            // the request is dropped without notice.
            case 19: {
                Camera1Controller controller = (Camera1Controller) args[0];
                boolean locked = (Boolean) args[1];
                Handler handler = controller.cameraHandler;
                if (handler == null) {
                    return null;
                }
                handler.post(() -> controller.setExposureLock(locked));
                return null;
            }
            case 20:
                return applyMeteringArea(args);
            case 21:
                return readExifData(args);
            case 22: {
                Camera1Controller controller = (Camera1Controller) args[0];
                ViewportRect viewportRect = (ViewportRect) args[1];
                return null;
            }
            // Returns AspectMode.ONE for every controller, whatever its camera or preview size.
            case 23: {
                Camera1Controller controller = (Camera1Controller) args[0];
                return AspectMode.ONE;
            }
            case 24:
                return startPreviewDisplay(args);
            case 25:
                return runOnCamera(args);
            // Forwards EXIF-derived FrameData from onExifReady to the client's onPictureData.
            case 26:
                ((Camera1Controller) args[0]).callback.onPictureData((FrameData) args[1]);
                return null;
            // Reached for every selector not matched above.
            default:
                return notifyLongEvent(args);
        }
    }

    /**
     * Forwards a frame, or null for a failed one, to the client's onFrame.
     */
    private static Object notifyLongEvent(Object[] args) {
        Camera1Controller camera1Controller = (Camera1Controller) args[0];
        CaptureFrame captureFrame = (CaptureFrame) args[1];
        camera1Controller.callback.onFrame(captureFrame);
        return null;
    }

    /**
     * Stores the texture and, if no camera is held yet, opens and configures one, then starts
     * frame delivery. Any IOException or RuntimeException closes the camera and reports
     * CAMERA_ERROR. With a camera already open, the call only replaces the stored texture.
     */
    private static Object openCamera(Object[] args) {
        try {
            Camera1Controller camera1Controller = (Camera1Controller) args[0];
            SurfaceTexture surfaceTexture = (SurfaceTexture) args[1];
            camera1Controller.surfaceTexture = surfaceTexture;
            if (camera1Controller.camera != null) {
                return null;
            }
            try {
                // Camera.open throws RuntimeException when the device is busy or missing; that
                // lands in the catch below.
                camera1Controller.camera = Camera.open(camera1Controller.cameraId);
                camera1Controller.setupCamera();
                // A null size means configuration found nothing usable. The camera is closed
                // before reporting, so the device is not left held.
                if (camera1Controller.previewSize == null) {
                    camera1Controller.closeCamera();
                    camera1Controller.callback.onError(new CameraError(CameraError.Kind.CAMERA_ERROR, "No preview size available!"));
                    return null;
                }
                // Records a checkpoint through a reflectively resolved method.
                try {
                    Object[] markArgs = {Checkpoint.AND2};
                    Object cached = MethodCache.cached(1165157982);
                    ((Method) (cached == null
                            ? MethodCache.resolve((ViewConfiguration.getTapTimeout() >> 16) + 35,
                            (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 19466),
                            212 - View.resolveSizeAndState(0, 0, 0), -1308601519, false, "do",
                            new Class[]{Checkpoint.class}) : cached)).invoke(null, markArgs);
                } catch (Throwable t) {
                    // Method.invoke wraps the target's exception in InvocationTargetException.
                    // Unwrapping rethrows the real cause, so a RuntimeException reaches the catch
                    // below and anything else reaches the outer Throwable catch.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // The preview callback is registered only after the checkpoint call returned
                // normally.
                camera1Controller.camera.setPreviewCallback(camera1Controller.previewCallback);
                // Hands the chosen size onward so that dispatch can run the next step with it.
                camera1Controller.onSizeReady(camera1Controller.previewSize);
                return null;
            } catch (IOException | RuntimeException e) {
                camera1Controller.closeCamera();
                camera1Controller.callback.onError(new CameraError(CameraError.Kind.CAMERA_ERROR, "Failed to open camera", e));
                return null;
            }
        } catch (Throwable thrown) {
            // Passes checked and unchecked throwables on unchanged, without wrapping them.
            throw rethrow(thrown);
        }
    }

    /**
     * Applies one flag to both auto-exposure and auto-white-balance lock and reports the new state
     * only after setParameters returned. Without a camera it does nothing. An
     * IllegalStateException is reported as FAILED_TO_LOCK_EXPOSURE.
     */
    private static Object setAeAwbLock(Object[] args) {
        Camera1Controller camera1Controller = (Camera1Controller) args[0];
        boolean booleanValue = (Boolean) args[1];
        Camera camera = camera1Controller.camera;
        if (camera == null) {
            return null;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setAutoExposureLock(booleanValue);
            parameters.setAutoWhiteBalanceLock(booleanValue);
            camera1Controller.camera.setParameters(parameters);
            camera1Controller.callback.onExposureLockChanged(booleanValue);
        } catch (IllegalStateException e) {
            camera1Controller.callback.onFailure(CameraController.Failure.FAILED_TO_LOCK_EXPOSURE, e);
        }
        return null;
    }

    /**
     * Copies the device's Camera.Size entries into android.util.Size in the device's order. It
     * yields an empty list, not null, when no camera is open.
     */
    private static Object collectPreviewSizes(Object[] args) {
        List<Size> list = new ArrayList<>();
        Camera1Controller camera1Controller = (Camera1Controller) args[0];
        if (camera1Controller.camera != null) {
            Iterator<Camera.Size> it = camera1Controller.camera.getParameters().getSupportedPreviewSizes().iterator();
            while (it.hasNext()) {
                Camera.Size next = it.next();
                list.add(new Size(next.width, next.height));
            }
        }
        return list;
    }

    /**
     * Goes back through the instance wrapper, and so through dispatch again, instead of reading
     * the camera directly.
     */
    private static Object fetchSupportedSizes(Object[] args) {
        return ((Camera1Controller) args[0]).fetchPreviewSizes();
    }

    private static Object fetchOptics(Object[] args) {
        return ((Camera1Controller) args[0]).optics;
    }

    private static Object fetchCamera(Object[] args) {
        return ((Camera1Controller) args[0]).camera;
    }

    /**
     * Returns the first supported range whose maximum is at least 30000; Camera1 scales fps by
     * 1000, so that means 30 fps. For [15000,15000], [7000,30000], [30000,30000] it returns
     * [7000,30000]. It yields null when no range qualifies, no camera is open, or the query
     * throws.
     */
    private static Object findFpsRange(Object[] args) {
        Camera1Controller camera1Controller = (Camera1Controller) args[0];
        if (camera1Controller.camera == null) {
            return null;
        }
        try {
            for (int[] iArr : camera1Controller.camera.getParameters().getSupportedPreviewFpsRange()) {
                if (iArr[1] >= 30000) {
                    return iArr;
                }
            }
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Skips the shot when there is no camera or a skip was requested, clearing capturing and the
     * flag so a new capture can start. Otherwise it notifies onTakingPicture first and asks only
     * for the JPEG callback.
     */
    private static Object takePicture(Object[] args) {
        final Camera1Controller camera1Controller = (Camera1Controller) args[0];
        if (camera1Controller.camera == null || camera1Controller.pictureRequested) {
            camera1Controller.capturing.set(false);
            camera1Controller.pictureRequested = false;
            return null;
        }
        try {
            camera1Controller.callback.onTakingPicture();
            // The third takePicture argument is the JPEG callback; its bytes go to onPictureTaken.
            camera1Controller.camera.takePicture(null, null, (bs, camera) -> {
                camera1Controller.onPictureTaken(bs, camera);
            });
            return null;
        } catch (RuntimeException e) {
            try {
                camera1Controller.callback.onFailure(CameraController.Failure.FAILED_TO_TAKE_PICTURE, e);
                camera1Controller.onSizeReady(null);
                camera1Controller.capturing.set(false);
                return null;
            } catch (RuntimeException restartError) {
                camera1Controller.callback.onError(new CameraError(CameraError.Kind.CAMERA_ERROR, "Failed to restart review after take picture failed", restartError));
                return null;
            }
        }
    }

    /**
     * Wraps raw preview bytes in a PreviewFrame sized from the current previewSize, records two
     * checkpoints, then delivers the frame. A null camera or empty buffer is dropped without any
     * callback.
     */
    private static Object handlePreviewFrame(Object[] args) {
        try {
            CameraController.Callback frameCallback = (CameraController.Callback) args[1];
            byte[] data = (byte[]) args[2];
            Camera camera = (Camera) args[3];
            Camera1Controller camera1Controller = (Camera1Controller) args[0];
            if (camera == null) {
                return null;
            }

            if (data == null || data.length == 0) {
                return null;
            }
            try {
                // The bytes are not copied here. A null previewSize throws NullPointerException,
                // which the catch below turns into a failed frame.
                PreviewFrame frame = new PreviewFrame(camera1Controller.previewSize.getWidth(), camera1Controller.previewSize.getHeight(), data);
                try {
                    Object[] markArgs = {Checkpoint.AND3};
                    Object cached = MethodCache.cached(1165157982);
                    ((Method) (cached == null
                            ? MethodCache.resolve((KeyEvent.getMaxKeyCode() >> 16) + 35,
                            (char) (KeyEvent.normalizeMetaState(0) + 19466), 212 - Color.green(0),
                            -1308601519, false, "do", new Class[]{Checkpoint.class}) : cached)).invoke(null, markArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                try {
                    Object[] markArgs = {Checkpoint.AND14};
                    Object cached = MethodCache.cached(1165157982);
                    ((Method) (cached == null
                            ? MethodCache.resolve(TextUtils.indexOf("", '0', 0) + 36,
                            (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 19466),
                            211 - TextUtils.lastIndexOf("", '0', 0, 0), -1308601519, false, "do",
                            new Class[]{Checkpoint.class}) : cached)).invoke(null, markArgs);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                camera1Controller.deliverFrame(frame);
            } catch (Exception e) {
                Object[] logArgs = {Camera1Controller.TAG, "Corrupt frame? " + e.toString()};
                int seed = SeedSource.next();
                int seed1 = SeedSource.next();
                int seed2 = SeedSource.next();
                Logger.dispatch(SeedSource.next(), seed2, 1806181040, -1806181039, logArgs, seed, seed1);
                e.printStackTrace();
                frameCallback.onFrame(null);
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Tears the device down in a fixed order: stop the preview if running, then detach the texture
     * and callback, then release. Errors in the first steps are reported as
     * FAILED_TO_STOP_GRACEFULLY, but release and thread shutdown always run in the finally block.
     */
    private static Object releaseCamera(Object[] args) {
        Camera1Controller camera1Controller = (Camera1Controller) args[0];
        try {
            try {
                Camera camera = camera1Controller.camera;
                if (camera != null) {
                    if (camera1Controller.previewing) {
                        camera.stopPreview();
                    }
                    camera1Controller.camera.setPreviewTexture(null);
                    camera1Controller.camera.setPreviewCallback(null);
                }
            } catch (RuntimeException | IOException e) {
                camera1Controller.callback.onFailure(CameraController.Failure.FAILED_TO_STOP_GRACEFULLY, e);
            }
        } finally {
            // Releases the device even when stopping failed, so no later Camera.open is blocked by
            // this instance.
            Camera camera = camera1Controller.camera;
            if (camera != null) {
                camera.release();
                camera1Controller.camera = null;
            }
            // Looper.quit drops any messages still queued, including a delayed capture from
            // tryStartCapture. No code here creates a new thread, so the controller cannot post
            // work again.
            camera1Controller.cameraThread.quit();
            camera1Controller.cameraThread = null;
            camera1Controller.cameraHandler = null;
        }
        // Reached only if the finally block completed without throwing.
        camera1Controller.previewing = false;
        return null;
    }

    private void closeCamera() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(1238098740, salt1, SaltSource.next(), args, -1238098732, salt2, salt);
    }

    private List<Size> fetchPreviewSizes() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        // The cast is unchecked; a result of another type fails only where the list elements are
        // used.
        return (List<Size>) dispatch(1451464448, salt1, SaltSource.next(), args, -1451464445, salt2, salt);
    }

    private void setupCamera() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(514553124, salt1, SaltSource.next(), args, -514553107, salt2, salt);
    }

    private void retryFocus() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(-535915984, salt1, SaltSource.next(), args, 535915993, salt2, salt);
    }

    private int[] getBestFpsRange() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        return (int[]) dispatch(629552143, salt1, SaltSource.next(), args, -629552138, salt2, salt);
    }

    /**
     * Reports preview start to the client with the frame-size source from getFrameSize and the
     * given size.
     */
    private static Object applyPreviewSize(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        final Size size = (Size) objArr[1];
        camera1Controller.callback.onPreviewStarted(camera1Controller.getFrameSize(), size);
        return null;
    }

    /**
     * Null until configureParameters has read the device parameters.
     */
    private static Object fetchFocalLength(Object[] args) {
        Camera1Controller camera1Controller = (Camera1Controller) args[0];
        return camera1Controller.focalLength;
    }

    /**
     * Lets only one capture run at a time. Of two quick calls, the first wins compareAndSet and
     * posts retryFocus 480 ms later, and the second returns at once. If the handler is gone, the
     * flag is released again so later attempts are not blocked forever.
     */
    private static Object tryStartCapture(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        if (camera1Controller.camera != null && camera1Controller.capturing.compareAndSet(false, true)) {
            Handler handler = camera1Controller.cameraHandler;
            if (handler != null) {
                handler.postDelayed(() -> camera1Controller.retryFocus(), 480L);
            } else {
                camera1Controller.capturing.set(false);
            }
        }
        return null;
    }

    private void onExifReady(FrameData frameData) {
        Object[] args = {this, frameData};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(1335951658, salt1, SaltSource.next(), args, -1335951632, salt2, salt);
    }

    /**
     * Runs the runnable by way of runOnHandler on the camera thread. Once released, the request is
     * dropped.
     */
    private static Object postRunnable(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        final Runnable runnable = (Runnable) objArr[1];
        Handler handler = camera1Controller.cameraHandler;
        if (handler == null) {
            return null;
        }
        handler.post(() -> camera1Controller.runOnHandler(runnable));
        return null;
    }

    /**
     * Goes through the applyExposureLock wrapper on the calling thread; no hop onto the camera
     * thread happens here.
     */
    private static Object notifyLockResult(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        final Boolean locked = (Boolean) objArr[1];
        camera1Controller.applyExposureLock(locked);
        return null;
    }

    /**
     * Posts openWithTexture with the given texture to the camera thread. It does nothing once the
     * handler is gone.
     */
    private static Object startPreviewOnThread(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        final SurfaceTexture surfaceTexture = (SurfaceTexture) objArr[1];
        final PreviewListener previewListener = (PreviewListener) objArr[2];
        Handler handler = camera1Controller.cameraHandler;
        if (handler == null) {
            return null;
        }
        handler.post(() -> camera1Controller.openWithTexture(surfaceTexture));
        return null;
    }

    /**
     * Configures the open device. It turns the shutter sound off where CameraInfo allows it,
     * records the focal length, and commits NV21 before choosing the size. Then it sets the size,
     * texture, fps range and metering area and commits again.
     */
    private static Object configureParameters(Object[] objArr) {
        try {
            final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
            Camera camera = camera1Controller.camera;
            if (camera == null) {
                return null;
            }
            if (camera1Controller.cameraInfo.canDisableShutterSound) {
                camera.enableShutterSound(false);
            }
            final Camera.Parameters parameters = camera1Controller.camera.getParameters();
            camera1Controller.focalLength = parameters.getFocalLength();
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera1Controller.camera.setParameters(parameters);
            // Asks sizeChooser for a size near 640 by 480 at ratio 0.7 from the device's list. A
            // null answer returns early with previewSize null, which openCamera treats as fatal.
            camera1Controller.previewSize = camera1Controller.sizeChooser.choose(camera1Controller.aspectRatio, camera1Controller.previewWidth, camera1Controller.previewHeight, camera1Controller.fetchPreviewSizes());
            if (camera1Controller.previewSize == null) {
                return null;
            }
            parameters.setPreviewSize(camera1Controller.previewSize.getWidth(), camera1Controller.previewSize.getHeight());
            // An IOException here leaves through rethrow unchanged, and openCamera's catch of
            // IOException still receives it.
            camera1Controller.camera.setPreviewTexture(camera1Controller.surfaceTexture);
            final int[] bestFpsRange = camera1Controller.getBestFpsRange();
            if (bestFpsRange != null) {
                // The values stay in the device's scaled units, for example 7000 and 30000 for 7
                // to 30 fps.
                parameters.setPreviewFpsRange(bestFpsRange[0], bestFpsRange[1]);
                camera1Controller.previewSize.getWidth();
                camera1Controller.previewSize.getHeight();
                int i = bestFpsRange[1];
            }
            // The metering area is written into the same parameters object, so this single
            // setParameters commits size, fps range and area together.
            camera1Controller.updateMeteringArea(parameters);
            camera1Controller.camera.setParameters(parameters);
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Calls closeCamera first and then runs the runnable synchronously on the calling thread.
     */
    private static Object runOnCamera(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        final Runnable runnable = (Runnable) objArr[1];
        camera1Controller.closeCamera();
        runnable.run();
        return null;
    }

    /**
     * Returns FALSE and leaves the parameters unchanged when the device supports no metering
     * areas. Otherwise it sets one area with weight 1000, the top of Camera1's 1 to 1000 weight
     * range. Nothing is committed here; the caller must call setParameters.
     */
    private static Object applyMeteringArea(Object[] objArr) {
        Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        Camera.Parameters parameters = (Camera.Parameters) objArr[1];
        if (parameters.getMaxNumMeteringAreas() <= 0) {
            return Boolean.FALSE;
        }
        List<Camera.Area> arrayList = new ArrayList<>();
        arrayList.add(new Camera.Area(camera1Controller.meteringArea, 1000));
        parameters.setMeteringAreas(arrayList);
        return Boolean.TRUE;
    }

    /**
     * Reattaches the stored texture and preview callback before startPreview, so it also works
     * after a picture has stopped the preview.
     */
    private static Object startPreviewDisplay(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        final Size size = (Size) objArr[1];
        Camera camera = camera1Controller.camera;
        if (camera == null) {
            return null;
        }
        try {
            camera.setPreviewTexture(camera1Controller.surfaceTexture);
            camera1Controller.camera.setPreviewCallback(camera1Controller.previewCallback);
            camera1Controller.camera.startPreview();
            // previewing becomes true only after startPreview returned. Failures here are printed
            // and reported through onError.
            camera1Controller.previewing = true;
            // A null size restarts the preview without notifying the client again.
            if (size != null) {
                camera1Controller.notifyPreviewSize(size);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            camera1Controller.callback.onError(new CameraError(CameraError.Kind.CAMERA_ERROR, "Failed to start preview", e));
        }
        return null;
    }

    /**
     * Parses the JPEG bytes with ExifInterface and passes the result on as FrameData, then applies
     * the exposure lock. Whether parsing succeeds or fails, the finally block calls onSizeReady
     * with null and clears capturing so another capture can start.
     */
    private static Object readExifData(Object[] objArr) {
        final Camera1Controller camera1Controller = (Camera1Controller) objArr[0];
        final byte[] data = (byte[]) objArr[1];
        final Camera camera = (Camera) objArr[2];
        try {
            try {
                ExifInterface exifReader = new ExifInterface(new ByteArrayInputStream(data));
                camera1Controller.onExifReady(new FrameData(exifReader));
                camera1Controller.applyExposureLock(true);
            } catch (IOException e) {
                // Only an IOException from parsing is reported as FAILED_TO_READ_EXIF_DATA. Other
                // exceptions pass on after the finally block runs.
                camera1Controller.callback.onFailure(CameraController.Failure.FAILED_TO_READ_EXIF_DATA, e);
            }
        } finally {
            camera1Controller.onSizeReady(null);
            camera1Controller.capturing.set(false);
        }
        return null;
    }

    private void runOnHandler(Runnable runnable) {
        Object[] args = {this, runnable};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(-754752001, salt1, SaltSource.next(), args, 754752026, salt2, salt);
    }

    /**
     * Static accessor that CameraOptics uses to test whether a camera is open.
     */
    public static Camera getCamera(Camera1Controller camera1Controller) {
        Object[] args = {camera1Controller};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        return (Camera) dispatch(-75039048, salt1, SaltSource.next(), args, 75039055, salt2, salt);
    }

    /**
     * May return null when the parameters have not been read yet.
     */
    public static Float getFocalLength(Camera1Controller camera1Controller) {
        Object[] args = {camera1Controller};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        return (Float) dispatch(828390758, salt1, SaltSource.next(), args, -828390746, salt2, salt);
    }

    /**
     * Interface entry point; like the others, it only packs the receiver and calls dispatch.
     */
    @Override
    public final void openCamera2() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(839056461, salt1, SaltSource.next(), args, -839056445, salt2, salt);
    }

    /**
     * Interface entry point for teardown, routed through dispatch.
     */
    @Override
    public final void releaseCamera2() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(-1468025247, salt1, SaltSource.next(), args, 1468025257, salt2, salt);
    }

    /**
     * The cast must match the handler's result; a wrong type fails here with ClassCastException.
     */
    @Override
    public final NumberSource getFrameSize() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        return (NumberSource) dispatch(-1615413126, salt1, SaltSource.next(), args, 1615413130, salt2, salt);
    }

    @Override
    public final AspectMode getAspectMode() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        return (AspectMode) dispatch(1666580752, salt1, SaltSource.next(), args, -1666580729, salt2, salt);
    }

    /**
     * Returns the dispatch result as a list without copying it.
     */
    @Override
    public final List<Size> getSupportedPreviewSizes() {
        Object[] args = {this};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        return (List<Size>) dispatch(2127952619, salt1, SaltSource.next(), args, -2127952613, salt2, salt);
    }

    private void notifyPreviewSize(Size size) {
        Object[] args = {this, size};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(1284286398, salt1, SaltSource.next(), args, -1284286387, salt2, salt);
    }

    private void onPictureTaken(byte[] data, Camera camera) {
        Object[] args = {this, data, camera};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(-561528209, salt1, SaltSource.next(), args, 561528230, salt2, salt);
    }

    private void onPreviewFrame(CameraController.Callback frameCallback, byte[] data, Camera camera) {
        Object[] args = {this, frameCallback, data, camera};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(-489951391, salt1, SaltSource.next(), args, 489951404, salt2, salt);
    }

    private void openWithTexture(SurfaceTexture texture) {
        Object[] args = {this, texture};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(186326126, salt1, SaltSource.next(), args, -186326124, salt2, salt);
    }

    /**
     * Receives the texture and listener from the client; the listener is packed third in args.
     */
    @Override
    public final void start(SurfaceTexture texture, PreviewListener previewListener) {
        Object[] args = {this, texture, previewListener};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(1811476407, salt1, SaltSource.next(), args, -1811476393, salt2, salt);
    }

    private void applyExposureLock(boolean locked) {
        Object[] args = {this, locked};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(-1065916018, salt1, SaltSource.next(), args, 1065916019, salt2, salt);
    }

    private void setExposureLock(boolean locked) {
        Object[] args = {this, locked};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(1874039769, salt1, SaltSource.next(), args, -1874039751, salt2, salt);
    }

    @Override
    public final void lockExposure(boolean locked) {
        Object[] args = {this, locked};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(-1670937089, salt1, SaltSource.next(), args, 1670937108, salt2, salt);
    }

    private void onSizeReady(Size size) {
        Object[] args = {this, size};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(1076203090, salt1, SaltSource.next(), args, -1076203066, salt2, salt);
    }

    @Override
    public final void setViewport(ViewportRect viewportRect) {
        Object[] args = {this, viewportRect};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(454051543, salt1, SaltSource.next(), args, -454051521, salt2, salt);
    }

    private void deliverFrame(CaptureFrame frame) {
        Object[] args = {this, frame};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        dispatch(568379931, salt1, SaltSource.next(), args, -568379931, salt2, salt);
    }

    private boolean updateMeteringArea(Camera.Parameters parameters) {
        Object[] args = {this, parameters};
        int salt = SaltSource.next();
        int salt1 = SaltSource.next();
        int salt2 = SaltSource.next();
        // Unboxes the handler's Boolean, so a null result would throw NullPointerException here.
        return (Boolean) dispatch(-587032818, salt1, SaltSource.next(), args, 587032838, salt2, salt);
    }

    /**
     * Sneaky rethrow: at call sites T is inferred as RuntimeException, so checked throwables pass
     * without being declared. The return type lets callers write throw rethrow(x) so the compiler
     * sees that branch end; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reports lens facts to consumers through NumberSource. Orientation comes from CameraInfo at
     * construction. Focal length is read live from the owning controller.
     */
    public final class CameraOptics implements NumberSource {
        /**
         * Inner-class reference to the enclosing controller, used to query its camera and focal
         * length.
         */
        private Camera1Controller owner = Camera1Controller.this;
        private Integer orientation;

        public CameraOptics(final Integer orientation) {
            this.orientation = orientation;
        }

        /**
         * Yields null while no camera is open. Otherwise it returns the controller's focal length,
         * which can still be null before configuration.
         */
        private static Object fetchFocalLengthOrNull(Object[] args) {
            CameraOptics cameraOptics = (CameraOptics) args[0];
            if (Camera1Controller.getCamera(cameraOptics.owner) == null) {
                return null;
            }
            return Camera1Controller.getFocalLength(cameraOptics.owner);
        }

        private static Object fetchOrientation(Object[] args) {
            return ((CameraOptics) args[0]).orientation;
        }

        // Selects the handler for a call from the encoded key arguments.
        public static Object dispatch(int mixA, int mixB, Object[] args, int mixC, int key, int keyOffset, int mixD) {
            // Two-way selector: a mixed result of exactly 1 returns the orientation, and any other
            // value returns the focal length. The key pair sits in the fifth and sixth parameters
            // here, not the first and fifth as in the outer dispatch.
            int notKey = ~key;
            int termA = ~(notKey | mixC);
            int termB = ~(notKey | ~mixC | keyOffset) | ~(keyOffset | key | mixC);
            int notOffset = ~keyOffset;
            int termC = ~(mixC | key) | (~(notOffset | mixC) | ~(notOffset | key));
            int sum = keyOffset + key + mixD + 1698977638 * mixA + 1466394737 * mixB;
            int sumSquared = sum * sum;
            int mixed = keyOffset * -1787956080 - 1478154965 + key * -1787955198 + termA * -441 + termB * -441
                    + termC * 441 + mixD * -1787955639 + mixA * 552005654 + mixB * -2013897159
                    + sumSquared * -429457408;
            if (-1250291696 * keyOffset - 490274816 + -1116082190 * key + termA * -67104753 + -67104753 * termB
                    + 67104753 * termC + -1183186944 * mixD + 1553727488 * mixA + 1859780608 * mixB
                    + 925827072 * sumSquared + mixed * mixed * -402587648 != 1) {
                return fetchFocalLengthOrNull(args);
            }
            return fetchOrientation(args);
        }

        @Override
        public final Float getFocalLength() {
            Object[] args = {this};
            int mix = BlendSource.next();
            int mix1 = BlendSource.next();
            // Three BlendSource values are read in argument order and one more is stored in mix1,
            // so each call consumes four values from BlendSource.
            return (Float) dispatch(BlendSource.next(), BlendSource.next(), args, mix, -2085186350, 2085186350, mix1);
        }

        @Override
        public final Integer getOrientation() {
            Object[] args = {this};
            int mix = BlendSource.next();
            int mix1 = BlendSource.next();
            // Uses the same argument layout as getFocalLength, but with its own key pair.
            return (Integer) dispatch(BlendSource.next(), BlendSource.next(), args, mix, -799519054, 799519055, mix1);
        }
    }
}
