/*
 * Runs a face-capture screen: it opens a device camera, shows its preview under a face overlay,
 * and feeds every preview frame to a face detector. For verification transaction types, each frame
 * with a detected face is decoded and submitted at once. For other types, the first detected face
 * schedules a delayed capture, and until it fires the frame with the smallest reported distance is
 * kept and then submitted. onCreate builds the overlay, the controls and the transaction
 * controller. onResume opens the camera. onPause stops detection, drops the pending handler
 * callbacks and releases the camera. The handler, camera, detector and best-frame fields are the
 * shared state that these callbacks read and reset.
 */
package com.lorvarex.sdk.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import a.a.a.a.f;
import a.a.a.e.ConnectManager;
import a.a.a.e.ImageUtils;
import a.a.a.e.Logger;

import internal.sdk.core.util.DeviceUtils;

import sdk.internal.core.detection.face.FaceDetectionListener;
import sdk.internal.core.detection.face.FaceDetector;
import sdk.internal.core.detection.face.overlay.FaceOverlayHolder;
import sdk.internal.core.ui.listener.ActivityListener;
import sdk.internal.core.ui.transaction.TransactionController;
import sdk.internal.core.view.FaceOverlayView;

import com.lorvarex.sdk.R;
import com.lorvarex.sdk.api.CameraType;
import com.lorvarex.sdk.api.core.Api;
import com.lorvarex.sdk.api.flow.Config;
import com.lorvarex.sdk.api.flow.enums.TransactionType;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.model.SessionTokenCredentials;
import com.lorvarex.sdk.api.flow.view.screen.FaceCaptureControlViewFragment;
import com.lorvarex.sdk.api.model.EnrolmentDetails;
import com.lorvarex.sdk.api.model.FaceDetails;
import com.lorvarex.sdk.api.model.base.BaseDetails;
import com.lorvarex.sdk.core.CameraPreview;

import java.util.List;

/**
 * Acts as the camera's preview-frame callback, the preview-ready listener, a connectivity
 * listener, the detector's result listener and an activity listener registered with the
 * transaction controller.
 */
public class FaceCaptureActivity extends f implements Camera.PreviewCallback,
                                                                 CameraPreview.PreviewListener,
                                                                 ConnectManager.Listener,
                                                                 FaceDetectionListener,
                                                                 ActivityListener {

    public static final Logger LOG = new Logger(FaceCaptureActivity.class);
    public static final int toolbarTitleRes = R.string.toolbar_title_face;

    /**
     * Holds the overlay bitmaps, which are recycled in onDestroy.
     */
    public FaceOverlayHolder overlayHolder;
    /**
     * Created lazily on the first preview frame or preview-ready callback, and set back to null by
     * stopFaceProcessing so that the next frame starts a fresh detector.
     */
    public FaceDetector faceDetector;

    public TransactionController transactionController;
    public ConnectManager connectivityChecker;
    public TransactionType transactionType;
    public String consumerReference;
    public String cameraType;
    public String transactionId;
    public FaceOverlayView faceOverlay;

    public Camera camera;
    public CameraPreview cameraPreview;
    /**
     * -1 means not yet chosen; resolveCameraId fills it only in that case, so a camera picked by
     * switchCamera survives restartCamera.
     */
    public int cameraId;

    /**
     * The frame with the smallest face distance seen so far; captureRunnable submits it.
     */
    public byte[] bestFrame;

    /**
     * Set to null in onPause and recreated in onResume; the autofocus callback checks for null
     * before posting.
     */
    public Handler handler = new Handler();
    public boolean previewActive = false;
    /**
     * Keeps at most one delayed capture pending; onPause clears it together with the posted
     * runnable.
     */
    public boolean captureScheduled = false;
    /**
     * Starts at Float.MAX_VALUE so the first finite distance reported always replaces it.
     */
    public float bestFaceDistance = Float.MAX_VALUE;

    /**
     * Called when the Activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_face_capture);

        // Marks the camera as unresolved so the first openCamera reads the camera setting.
        cameraId = -1;

        connectivityChecker = ConnectManager.getInstance();
        // Registered before the connectivity check, so a later loss of network reaches
        // onNetworkChanged.
        connectivityChecker.addListener((ConnectManager.Listener) this);

        if (!connectivityChecker.isConnected()) {
            ConnectManager.showNoConnectionDialog(this);
            // Returning here leaves transactionController null, which makes onResume skip opening
            // the camera.
            return;
        }

        // Must run before openCamera, because it assigns cameraPreview and cameraType, which
        // openCamera and resolveCameraId read.
        setupFaceOverlay();

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (LOG.enabled) LOG.delegate.debug((Object) "Camera permission failed");
                onCameraPermissionDenied();
            }
        }

        Bundle params = getIntent().getExtras();

        SessionTokenCredentials transactionParams = new SessionTokenCredentials();
        if (params != null) {
            transactionId = params.getString("com.lorvarex.sdk.EXTRA_TRANSACTION_ID");
            // If this extra is absent the type stays null: processFrame then takes the
            // scheduled-capture path, and submitFace returns without submitting.
            transactionType = (TransactionType) params.get("transactionType");
            consumerReference = params.getString("com.lorvarex.sdk.EXTRA_CONSUMER_REFERENCE");

            transactionParams.token = params.getString("token");
            transactionParams.hostUrl = params.getString("hostUrl");
        }

        transactionController = new TransactionController(transactionParams, Api.getInstance(this), transactionType);
        transactionController.transactionId = transactionId;
        transactionController.listeners.add(this);
        resultRequestCode = transactionController.requestCode;

        // Connectivity is checked again after setup, so a connection lost in the meantime cancels
        // the new transaction.
        if (!connectivityChecker.isConnected()) {
            transactionController.cancel();
            ConnectManager.showNoConnectionDialog(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FaceOverlayHolder overlayHolder = this.overlayHolder;
        if (overlayHolder != null) {
            Bitmap overlayBitmap = overlayHolder.overlayBitmap;
            // Both bitmaps are recycled only when both exist.
            if (overlayBitmap != null && overlayHolder.outlineBitmap != null) {
                overlayBitmap.recycle();
                overlayHolder.outlineBitmap.recycle();
            }
        }

        List<ConnectManager.Listener> listeners = connectivityChecker.listeners;
        if (listeners != null) {
            // Removes this activity from the shared ConnectManager instance's listener list, so
            // network changes no longer call back into a destroyed screen.
            listeners.remove(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String permissions[],
        int[] grantResults)
    {
        // Only the first requested permission and its result are inspected.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LOG.log("Permission granted " + permissions[0]);

            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                captureConfig.end();
            }
        } else {
            if (LOG.enabled) LOG.delegate.debug((Object) "Cancel transaction which has no permissions");

            captureConfig.end();
            // A denied camera permission ends the screen, and showError also cancels the
            // transaction.
            showError("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null only when onCreate returned early for lack of connectivity.
        if (transactionController == null) {
            return;
        }

        if (handler == null) {
            // onPause nulls the handler, so it is rebuilt here before openCamera wires the
            // autofocus callback that posts to it.
            handler = new Handler();
        }

        openCamera();
        // autoFocusRunnable only refocuses while this flag is true.
        previewActive = true;
        transactionController.networkInfo = Api.getInstance(this);
    }

    public final void openCamera() {
        // Cleared first so that a failed open leaves null and the method returns before touching
        // the preview.
        camera = null;
        resolveCameraId();

        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable; that
            // case is logged and the screen stays without a camera.
            camera = Camera.open(cameraId);
        } catch (Exception ex) {
            if (LOG.enabled) LOG.delegate.error("Camera isn't available ", ex);
        }

        if (null == camera) {
            return;
        }

        cameraPreview.setCamera(camera, this, autoFocusCallback, cameraId);
        cameraPreview.setCameraCallback(this);
        cameraPreview.setIsFaceCapturing(true);
        cameraPreview.startPreviewIfReady();

        // On models matched by useNewCameraPositioner the margins are always applied; on other
        // devices applyNewPreviewPositioner applies them only to tall full-screen displays.
        if (useNewCameraPositioner()) {
            cameraPreview.setLayoutParams(getCameraPreviewLayoutParams());
        } else {
            applyNewPreviewPositioner(camera);
        }
    }

    private boolean useNewCameraPositioner() {
        // Matches one specific device model string exactly.
        boolean matchSamsung = Build.MODEL.equals("GT-I8200N");
        return matchSamsung || DeviceUtils.isBadQualityDevice() || DeviceUtils.needsLargeMargin();
    }

    private void applyNewPreviewPositioner(Camera camera) {
        Camera.Parameters params = camera.getParameters();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int phoneHeight = metrics.heightPixels;
        int videoHeight = params.getPreviewSize().height;
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);

        // The division is done in integers before the cast. For example, height 2000 plus status
        // bar 80 over preview height 1080 gives 1, so no margins; 2200 plus 100 over 1080 gives 2,
        // so margins apply.
        if (DeviceUtils.isFullScreenDevice() && (float)((phoneHeight + statusBarHeight) / videoHeight) >= 2) {
            cameraPreview.setLayoutParams(getCameraPreviewLayoutParams());
        }
    }

    private FrameLayout.LayoutParams getCameraPreviewLayoutParams() {
        // The large-margin check wins over the full-screen check, and devices matching neither get
        // the 45 dimension. The chosen value is used for both the top and bottom margins.
        int margin =
            DeviceUtils.needsLargeMargin() ?
                (int)getResources().getDimension(R.dimen.bad_quality_device_margin_54) :
            DeviceUtils.isFullScreenDevice() ?
                (int)getResources().getDimension(R.dimen.full_screen_device_margin_30) :
                (int)getResources().getDimension(R.dimen.bad_quality_device_margin_45);
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, margin, 0, margin);

        return params;
    }

    public final void releaseCamera() {
        if (camera == null) {
            return;
        }

        // The preview is stopped and detached through the view before Camera.release, so the view
        // stops using the camera first.
        cameraPreview.stopPreview();
        cameraPreview.releaseCamera();

        camera.release();
        camera = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detection is stopped before the camera is released, so the detector thread is no longer
        // running when its camera goes away.
        stopFaceProcessing();
        previewActive = false;

        if (handler != null) {
            handler.removeCallbacks(autoFocusRunnable);
            handler.removeCallbacks(captureRunnable);
            // Reset so that, after resume, the next detected face can schedule a new capture.
            captureScheduled = false;
        }

        // A late autofocus callback then finds no handler and schedules nothing.
        handler = null;

        releaseCamera();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    /**
     * Back is ignored, so leaving goes through the cancel button or the transaction ending.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    public final void switchCamera() {
        // Any id other than front, including the back id, is switched to front.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        SharedPreferences.Editor editor = locationSettings.preferences.edit();
        // resolveCameraId reads this key back when the camera setting allows both cameras.
        editor.putInt("faceLastCamera", cameraId);
        editor.apply();
        // Switching counts as activity, so the transaction timeout starts over.
        resetTimeout();
        runOnUiThread(this::restartCamera);
    }

    public final void stopFaceProcessing() {
        if (faceDetector != null) {
            if (faceDetector.processingThread != null) {
                // The detector sees this flag and clears running when it stops; the loop below
                // polls that flag every 10 ms.
                faceDetector.stopRequested = true;
                // Keep interrupting the detector thread until it reports that it has stopped
                while (faceDetector.running) {
                    faceDetector.processingThread.interrupt();
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        if (FaceDetector.LOG.enabled) {
                            FaceDetector.LOG.delegate.warn("Interrupted exception occurred. Stop processing");
                        }
                        // Restores this thread's interrupt status after the sleep consumed it.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // Frame delivery to the detector is turned off before the reference is dropped.
            faceDetector.frameSource.setEnabled(false);
            faceDetector = null;
        }
    }

    public final void setupFaceOverlay() {
        faceOverlay = new FaceOverlayView(this);
        cameraPreview = (CameraPreview)findViewById(R.id.preview);
        addContentView(faceOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // With no stored setting the front camera is used.
        cameraType = locationSettings.preferences.getString("cameraType", CameraType.FRONT_CAMERA.cameraTypeValue);

        overlayHolder = new FaceOverlayHolder();
        overlayHolder.setResources(getResources());
        faceOverlay.setHolder(overlayHolder);

        addControlsFragment();
    }

    /**
     * Detection is not started here; it restarts lazily on the next preview frame or preview-ready
     * callback, using the new camera and its facing.
     */
    public final void restartCamera() {
        stopFaceProcessing();
        releaseCamera();
        openCamera();
    }

    public final void showFaceFound() {
        faceOverlay.setFaceFound(true);
    }

    public final void hideFaceFound() {
        faceOverlay.setFaceFound(false);
    }

    public final void startFaceDetection(Camera camera) {
        if (faceDetector == null) {
            faceDetector = new FaceDetector();
            // The front-facing flag is fixed when the detector is created, which is why a camera
            // change goes through stopFaceProcessing first.
            faceDetector.start(this, camera, this, cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT, transactionType);
        }
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        startFaceDetection(camera);

        if (faceDetector != null) {
            faceDetector.onFrame(frame);
        }
    }

    @Override
    public void onPreviewReady(CameraPreview preview) {
        startFaceDetection(camera);
    }

    @Override
    public void onNetworkChanged(String type) {
        LOG.log("Network change detected. Connection type: " + type);

        // Only the type "none" cancels the transaction; other connection types are just logged.
        if (type.equals("none")) {
            if (transactionController != null) {
                transactionController.cancel();
            }
            ConnectManager.showNoConnectionDialog(this);
        }
    }

    public final void resetTimeout() {
        // Clears every pending message on the timeout handler, then posts the timeout runnable
        // again after the full timeoutMillis.
        transactionController.timeoutHandler.removeCallbacksAndMessages(null);
        transactionController.timeoutHandler.postDelayed(transactionController.timeoutRunnable, transactionController.timeoutMillis);
    }

    @Override
    public void onFaceDetected(byte[] frameBytes, boolean isFaceDetected, float distance) {
        LOG.log("Is face detected = " + isFaceDetected);

        if (isFaceDetected) {
            // The frame is handed on before the overlay shows the found state.
            processFrame(frameBytes, distance);
            showFaceFound();
        } else {
            hideFaceFound();
        }
    }

    public final void processFrame(byte[] frameBytes, float distance) {
        // Verification types submit every detected face frame at once; other types schedule one
        // capture and keep competing for the closest frame.
        if (transactionType == TransactionType.INSTASURE || transactionType == TransactionType.VERISURE) {
            transactionController.setProcessing(true);
            saveFace(frameBytes);
        } else {
            scheduleCapture();
            keepBestFrame(frameBytes, distance);
        }
    }

    public final void keepBestFrame(byte[] frameBytes, float distance) {
        // The comparison is strict, so ties keep the earlier frame. For distances 0.8, 0.5 and
        // 0.6, the 0.5 frame is kept.
        if (distance < bestFaceDistance) {
            bestFaceDistance = distance;
            bestFrame = frameBytes;
        }
    }

    public final void scheduleCapture() {
        if (!captureScheduled) {
            captureScheduled = true;
            // The delay is the configured maximum capture time minus 2, times 1000 ms; a value of
            // 10 gives 8000 ms.
            handler.postDelayed(captureRunnable, (FlowConfiguration.getSavedFlowConfiguration().getMaxFaceCaptureTime() - 2) * 1000);
        }
    }

    public final void saveFace(byte[] frameBytes) {
        if (LOG.enabled) LOG.delegate.debug((Object) "Saving face to storage");

        int rotation = DeviceUtils.isRotatedDevice() || DeviceUtils.isSideRotatedDevice() ? 1 : 0;
        // Gives 180 for rotated or side-rotated devices or for the back camera, and 0 otherwise.
        // For example, the front camera on an unrotated device gives 0.
        rotation = rotation == 1 || cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 180 : 0;

        // Decoding uses the current camera field, so the camera must still be open.
        submitFace(ImageUtils.decodeFrame(frameBytes, camera, rotation));
    }

    public final void submitFace(Bitmap faceImage) {
        BaseDetails data;

        // Verification types carry the transaction id, and enrolment carries the consumer
        // reference. Any other type, including null, returns without submitting.
        if (transactionType == TransactionType.INSTASURE || transactionType == TransactionType.VERISURE) {
            FaceDetails verificationData = new FaceDetails();
            data = verificationData;
            data.transactionId = transactionId;
            verificationData.faceImage = faceImage;
        } else if (transactionType == TransactionType.ENROLMENT) {
            EnrolmentDetails enrollmentData = new EnrolmentDetails();
            data = enrollmentData;
            enrollmentData.faceImage = faceImage;
            enrollmentData.consumerReference = consumerReference;
        } else {
            return;
        }

        transactionController.submit(data);
    }

    @Override
    public void cancelTransaction() {
        super.cancelTransaction();
        // The controller is cancelled in addition to the parent class's handling.
        transactionController.cancel();
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        transactionController.cancel();
    }

    public final void addControlsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The controls screen comes from the global configuration; its switch and cancel buttons
        // are wired to this activity's methods.
        FaceCaptureControlViewFragment controlsFragment = (FaceCaptureControlViewFragment) Config.getInstance().getFaceCaptureControlViewConfiguration().getScreen();
        setTitle(toolbarTitleRes);
        controlsFragment.setSwitchCameraBtnListener((view) -> switchCamera());
        controlsFragment.setCancelBtnListener((view) -> cancelTransaction());

        fragmentTransaction.add(R.id.captureControlContainer, controlsFragment);
        fragmentTransaction.commit();
    }

    public final void resolveCameraId() {
        if (cameraId == -1) {
            if (cameraType.equalsIgnoreCase(CameraType.BOTH_CAMERAS.cameraTypeValue)) {
                // The saved camera is used, defaulting to 1, which is
                // Camera.CameraInfo.CAMERA_FACING_FRONT.
                cameraId = locationSettings.preferences.getInt("faceLastCamera", 1);
            } else if (cameraType.equalsIgnoreCase(CameraType.REAR_CAMERA.cameraTypeValue)) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
    }

    /**
     * Each finished autofocus posts the next one 3 s later, forming a loop. onPause ends the loop
     * by removing the runnable and nulling the handler.
     */
    public final Camera.AutoFocusCallback autoFocusCallback = (success, camera) -> {
        if (handler != null) {
            handler.postDelayed(this.autoFocusRunnable, 3000L);
        }
    };

    public final Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            // Refocus is skipped once the camera is released or the preview is inactive.
            if (null != camera && previewActive) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    public final Runnable captureRunnable = new Runnable() {
        public void run() {
            // Submits the closest frame collected since the capture was scheduled.
            transactionController.setProcessing(true);
            saveFace(bestFrame);
        }
    };
}
