/*
 * Runs one document-side capture screen. It reads the capture details and document shape from the
 * launching intent, opens camera 0 and passes preview frames to an ImageProcessor on a computation
 * thread, with preflight results drawn on the DocumentView. Readiness is shared state:
 * readyToCapture and barcodeScanPending gate every shape except WHOLE_SCREEN, and
 * wholeScreenTimerDone gates WHOLE_SCREEN. A captured image either goes to a preview fragment,
 * where the user picks recapture or submit, or is submitted at once. Submitting saves it to a file
 * and finishes with the path, recapture count, feature and any barcode. onCreate builds the views,
 * onResume restarts capture and opens the camera, and onPause releases the processor and camera.
 */
package com.lorvarex.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import a.a.a.a.f;
import a.a.a.e.ConnectManager;
import a.a.a.e.ImageFileUtils;
import a.a.a.e.Logger;

import c.a.a.g.e.Size;

import core.lib.capture.processing.image.ImageListener;
import core.lib.capture.processing.preflight.ImageProcessor;
import core.lib.capture.processing.preflight.PreflightListener;
import core.lib.capture.processing.preflight.ProcessingCallback;
import core.lib.capture.processing.preflight.ProcessingTask;
import core.lib.capture.util.BarcodeReader;

import internal.sdk.core.detection.result.preflight.PreflightResult;
import internal.sdk.core.util.DeviceUtils;

import com.lorvarex.sdk.core.CameraPreview;
import com.lorvarex.sdk.views.DocumentView;
import com.lorvarex.sdk.wrappers.preflight.Preflight_WrapperJNI;

import androidx.fragment.app.FragmentTransaction;

import com.lorvarex.sdk.R;
import com.lorvarex.sdk.api.flow.Config;
import com.lorvarex.sdk.api.flow.enums.BarcodeSide;
import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentCaptureControlViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentPreviewViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.enums.ConfigurationSide;
import com.lorvarex.sdk.api.flow.view.screen.DocumentCaptureControlViewFragment;
import com.lorvarex.sdk.api.flow.view.screen.DocumentPreviewListener;
import com.lorvarex.sdk.api.flow.view.screen.PreviewViewFragment;
import com.lorvarex.sdk.api.model.AdditionalCapturingDetails;
import com.lorvarex.sdk.exceptions.FileEncodeDecodeException;
import com.lorvarex.sdk.model.ExtendedBarcodeDataModel;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.util.ScalarSynchronousObservable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The activity is the listener for connectivity, preflight results, captured images, raw preview
 * frames, preview readiness and the preview screen's recapture and submit actions.
 */
@SuppressWarnings("deprecation")
public class DocuCaptureActivity extends f implements ConnectManager.Listener,
        PreflightListener, ImageListener, Camera.PreviewCallback, CameraPreview.PreviewListener,
        DocumentPreviewListener {

    public static final Logger LOG = new Logger(DocuCaptureActivity.class);

    public AdditionalCapturingDetails additionalDetails;
    public DocumentShape documentShape;
    public Handler handler;

    public ExtendedBarcodeDataModel barcodeData;

    public DocumentView documentView;
    public Camera camera;
    public ImageProcessor processor;
    public ConnectManager networkMonitor;
    public String feature;

    /**
     * CAPTURING is set in openCamera, PREVIEWING in onImageCaptured and SUBMITTING in
     * submitBitmap; only SUBMITTING is read, by submit, to ignore a repeated submit.
     */
    public enum CaptureState {INIT, CAPTURING, PREVIEWING, SUBMITTING}
    public CaptureState captureState = CaptureState.INIT;
    /**
     * Incremented on each recapture and returned to the caller as BUNDLE_IMAGE_RECAPTURE_COUNT.
     */
    public int recaptureCount = 0;
    /**
     * Set when an image is captured; submitBitmap logs the elapsed milliseconds from this moment.
     */
    public long captureStartTime = 0;
    public boolean cameraPermitted = false;

    public FrameLayout rootLayout;
    public ViewTreeObserver viewTreeObserver;
    public FrameLayout previewContainer;
    public DocumentCaptureControlViewFragment captureControlFragment;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public CameraPreview cameraPreview;
    public PreviewViewFragment previewFragment;

    /**
     * Set only on the preview path, so submit can send the bitmap the user approved; recycled in
     * onDestroy.
     */
    public Bitmap capturedBitmap;

    // Capture screen stuff:
    public boolean captureStarted = false;

    // Barcode stuff:
    public boolean barcodeScanPending = false;
    /**
     * Kept as one final instance so removeCallbacks in startCapture can cancel exactly the posted
     * task.
     */
    public final Runnable barcodeTimeoutTask = this::onBarcodeTimeout;

    // Shape & layout state:
    public boolean readyToCapture = false;
    /**
     * Becomes true 3.5 s after startWholeScreenTimer; only the WHOLE_SCREEN shape reads it.
     */
    public boolean wholeScreenTimerDone = false;
    /**
     * Guards updateImageSize so the document view's image size is set once per activity instance.
     */
    public boolean previewSizeApplied = false;
    public final Runnable wholeScreenTimeoutTask = this::onWholeScreenTimeout;

    // Barcode stuff:

    private void onBarcodeTimeout() {
        // If no barcode was decoded within the timeout, clearing the flag lets isCaptureReady turn
        // true, and capture goes on without barcode data.
        if (barcodeScanPending) {
            if (LOG.enabled) {
                LOG.logger.debug((Object) "Finishing barcode due to timeout");
            }
            barcodeScanPending = false;
        }
    }

    @Override
    public void setFeature(String feature) {
        this.feature = feature;
    }

    @SuppressWarnings("WeakerAccess")
    public static Intent createIntent(Context context,
                                      AdditionalCapturingDetails additionalDetails,
                                      DocumentShape documentShape) {
        // The extra keys must match the ones onCreate reads back; both values are passed as
        // Serializable extras.
        Intent intent = new Intent(context, DocuCaptureActivity.class);
        intent.putExtra("com.lorvarex.sdk.EXTRA_CAPTURING_ADDITIONAL_DETAILS", additionalDetails);
        intent.putExtra("com.lorvarex.sdk.EXTRA_DOCUMENT_SHAPE", documentShape);
        return intent;
    }

    public DocuCaptureActivity() {
        // Handler() binds to the constructing thread's looper, so the timeout tasks posted on it
        // run on that thread.
        this.handler = new Handler();
        this.barcodeData = new ExtendedBarcodeDataModel();
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can arrive before the camera is opened or after it is released;
                // nothing is sized then.
                if (camera == null) {
                    return;
                }
                // The preview is resized only when the document view is taller than 1300 px; on
                // smaller layouts its XML size is kept.
                if (documentView.getHeight() <= 1300) {
                    return;
                }
                // The camera reports preview sizes in landscape, so its width becomes the
                // on-screen height for this portrait layout.
                int previewHeight = camera.getParameters().getPreviewSize().width;
                int previewWidth = camera.getParameters().getPreviewSize().height;
                FrameLayout.LayoutParams params;
                // Example: preview 1280x720 gives height 1280 and width 720; with a root 1080 wide
                // the scale is 1.5, so the preview is set to 1080x1920, centred.
                if (rootLayout.getWidth() > previewWidth) {
                    float scale = (float) rootLayout.getWidth() / previewWidth;
                    int frameWidth = rootLayout.getWidth();
                    previewHeight = (int) (previewHeight * scale);
                    previewWidth = frameWidth;
                    params = new FrameLayout.LayoutParams(previewWidth, previewHeight, Gravity.CENTER);
                } else {
                    // The preview is kept at its native size. If it is shorter than the root it is
                    // centred; otherwise its bottom edge lines up with the root's.
                    params = new FrameLayout.LayoutParams(previewWidth, previewHeight);
                    if (rootLayout.getHeight() > previewHeight) {
                        params.gravity = Gravity.CENTER;
                    } else {
                        params.gravity = Gravity.BOTTOM;
                    }
                }
                cameraPreview.setLayoutParams(params);
                // Keeps the overlay's drawing height equal to the preview's laid-out height.
                documentView.setPreviewHeight(previewHeight);
            }
        };
    }

    /**
     * A ViewTreeObserver can stop being alive, and calling it then throws IllegalStateException,
     * so a fresh observer is taken from the root view before removing.
     */
    private void removeLayoutListener() {
        if (viewTreeObserver != null) {
            if (!viewTreeObserver.isAlive()) {
                viewTreeObserver = rootLayout.getViewTreeObserver();
            }
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    //region Android Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the captured document out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        checkCameraPermission();
        setContentView(R.layout.activity_document_capture);

        // Network monitoring:
        networkMonitor = ConnectManager.getInstance();
        // The listener is added before the connectivity check, so the removal in onDestroy applies
        // on both paths.
        networkMonitor.addListener(this);

        // When offline, the intent extras and views are never loaded; onResume tests
        // additionalDetails for null to skip capture in that case.
        if (!networkMonitor.isConnected()) {
            ConnectManager.showNoConnectionDialog(this);
            return;
        }

        additionalDetails = (AdditionalCapturingDetails) getIntent().getSerializableExtra("com.lorvarex.sdk.EXTRA_CAPTURING_ADDITIONAL_DETAILS");
        documentShape = (DocumentShape) getIntent().getSerializableExtra("com.lorvarex.sdk.EXTRA_DOCUMENT_SHAPE");

        previewContainer = findViewById(R.id.previewContainer);
        documentView = findViewById(R.id.documentView);
        // The shape must reach the view before it draws the document outline.
        documentView.setDocumentShape(documentShape);
        cameraPreview = findViewById(R.id.preview);

        rootLayout = findViewById(R.id.root);
        // Needs additionalDetails and documentShape already read, because the configuration lookup
        // and hint setup use them.
        setupCaptureControl();
    }

    /**
     * Takes the first capture control configured for the current document index whose side
     * matches. The comparison is between two booleans: a BACK entry matches a back-side capture,
     * and any other side matches a front-side capture.
     */
    public final void setupCaptureControl() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The capture control configured for this document and side.
        for (DocumentCaptureControlViewConfiguration control : Config.getInstance().getDocumentCaptureControlViewConfigurations().get(additionalDetails.getCurrentDocumentIndex())) {
            if ((control.getDocumentSide() == ConfigurationSide.BACK) == additionalDetails.isBackSide()) {
                captureControlFragment = (DocumentCaptureControlViewFragment) control.getScreen();
                break;
            }
        }
        // Shows the hint for this shape and side before the fragment is attached.
        captureControlFragment.initHintView(documentShape, additionalDetails.isBackSide());
        // Cancel (shown when the flow configuration displays it) ends the transaction.
        captureControlFragment.setCancelBtnListener(v -> finishWithResult(
                new Intent().putExtra("TransactionCanceledByUser", true), RESULT_CANCELED));
        ft.add(R.id.captureControlContainer, captureControlFragment);
        ft.commit();
    }

    /**
     * The preview fragment is looked up once and reused on later previews; replace attaches it to
     * the container again each time.
     */
    public final void showPreview() {
        previewContainer.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (previewFragment == null) {
            for (DocumentPreviewViewConfiguration feature : Config.getInstance().getDocumentPreviewViewConfigurations().get(additionalDetails.getCurrentDocumentIndex())) {
                if (isFacingAllowed(feature)) {
                    previewFragment = (PreviewViewFragment) feature.getScreen();
                    break;
                }
            }
        }
        ft.replace(R.id.previewContainer, previewFragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup is skipped in onCreate when offline, so there is nothing to capture with.
        if (additionalDetails == null) {
            return;
        }
        // Re-checks permission, re-arms readiness and restarts the timers before the camera opens.
        // The handler is recreated if it is missing, because timeouts are posted on it.
        restartCapture();
        if (handler == null) {
            this.handler = new Handler();
        }
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop Capturing
        if (processor != null) {
            // A frame still in processing is allowed to finish (WAITING_FOR_FINISH); otherwise the
            // processor is marked FINISHED. It is then released and nulled, so initProcessor
            // builds a new one after resume.
            processor.setState(processor.state == ImageProcessor.State.PROCESSING_IMAGE ?
                    ImageProcessor.State.WAITING_FOR_FINISH : ImageProcessor.State.FINISHED);
            processor.release();
            processor = null;
        }

        // Release this camera -> same camera or new camera is now allowed to be opened.
        if (camera != null) {
            // The preview is stopped and the view lets go of the camera before the camera itself
            // is released.
            cameraPreview.stopPreview();
            cameraPreview.releaseCamera();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This clears every pending task, including the barcode and whole-screen timeouts, so
        // startCapture and recapture post them again.
        if (handler != null) {
            // Stop the handler and remove callbacks.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ConnectManager is a shared instance; without removal it would keep calling back into
        // this destroyed activity.
        if (networkMonitor.listeners != null) {
            networkMonitor.listeners.remove(this);
        }
        if (capturedBitmap != null) {
            capturedBitmap.recycle();
        }
    }
    //endregion

    /**
     * Back leaves the capture: the flow cancels the transaction and reports BACK_PRESSED_BY_USER.
     */
    @Override
    public void onBackPressed() {
        // The same cancel path as the cancel button, marked with a backPressed extra instead of
        // TransactionCanceledByUser.
        finishWithResult(new Intent().putExtra("backPressed", true), RESULT_CANCELED);
    }

    //region Camera Callback (Previewing)

    @Override
    public void onImageCaptured(Bitmap bitmap) {
        // The time is taken here so the submit log measures from this capture to finishing.
        captureStartTime = System.currentTimeMillis();
        captureControlFragment.initHint();
        // The preview screen appears when the flow configuration asks for it, and always for
        // WHOLE_SCREEN documents.
        if (FlowConfiguration.getSavedFlowConfiguration().isDisplayDocumentPreview() || documentShape == DocumentShape.WHOLE_SCREEN) {
            // Show preview only when ready:
            if (isWholeScreenReady() || isCaptureReady()) {
                captureState = CaptureState.PREVIEWING;
                finishProcessing();
                capturedBitmap = bitmap;
                // Passes a fresh, empty PreflightResult to the document view while the preview is
                // shown.
                documentView.setupPreflightResult(new PreflightResult());
                showPreview();
                previewFragment.onDocumentCaptured(bitmap);
            }
        } else {
            // Without a preview, the capture goes straight to submission and the bitmap is not
            // kept in capturedBitmap.
            finishProcessing();
            submitBitmap(bitmap);
        }
    }

    @Override
    public void onPreflightResult(PreflightResult result) {
        // The hint is hidden once a result carries a document image, meaning a document was found
        // in the frame.
        documentView.setupPreflightResult(result);
        if (result != null && result.document != null && result.document.image != null) {
            captureControlFragment.hideHint();
        }
    }

    /**
     * Requires a non-null processor; the state rule is the same one onPause applies.
     */
    public final void finishProcessing() {
        // Stop the processor from picking up more frames.
        readyToCapture = false;
        processor.setState(processor.state == ImageProcessor.State.PROCESSING_IMAGE ?
                ImageProcessor.State.WAITING_FOR_FINISH : ImageProcessor.State.FINISHED);
    }

    /**
     * For 5000 ms, or until a barcode is decoded in onPreviewFrame, barcodeScanPending keeps
     * isCaptureReady false.
     */
    public void startBarcodeTimeout() {
        if (additionalDetails.isBarcodeDataRequired()) {
            handler.postDelayed(barcodeTimeoutTask, 5000L);
            barcodeScanPending = true;
        }
    }

    // Activity Stuff:

    public final boolean isFacingAllowed(DocumentPreviewViewConfiguration feature) {
        // Matches a FRONT configuration to a front-side capture and a BACK configuration to a
        // back-side capture; any other preview side never matches.
        return (feature.getPreviewSide() == ConfigurationSide.FRONT && !additionalDetails.isBackSide()) ||
                (feature.getPreviewSide() == ConfigurationSide.BACK && additionalDetails.isBackSide());
    }

    @SuppressWarnings("deprecation")
    public void checkCameraPermission() {
        // Below API 23 the permission is granted at install, so cameraPermitted stays false but
        // hasCameraPermission ignores it on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraPermitted = checkSelfPermission(Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED;
            if (!cameraPermitted) {
                if (LOG.enabled) {
                    LOG.logger.debug((Object) "Camera permission failed");
                }
                onCameraPermissionDenied();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers empty arrays when the permission request is interrupted; nothing is
        // decided then.
        if (permissions.length == 0 && grantResults.length == 0) {
            return;
        }
        // Only the first requested permission's result is checked.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            boolean permissionGranted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LOG.log("Permission granted " + permissions[0]);
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    captureConfig.end();
                }
                // The actual permission state is read again, rather than relying on the result
                // array alone.
                permissionGranted = (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                cameraPermitted = permissionGranted;
            }
            if (permissionGranted) {
                if (LOG.enabled) {
                    LOG.logger.debug((Object) "Permission is OK. Permission granted. Init capturing view.");
                }
                startCapture();
            }
        } else {
            if (LOG.enabled) {
                LOG.logger.debug((Object) "Cancel transaction which has no permissions.");
            }

            captureConfig.end();
            showError("");
        }
    }

    @Override
    public void onNetworkChanged(String connection) {
        LOG.log("Network change detected. Connection type: " + connection);
        // Only the "none" connection type triggers the dialog; capture is not stopped here.
        if (connection.equals("none")) {
            ConnectManager.showNoConnectionDialog(this);
        }
    }

    @Override
    public void recapture() {
        // The preview is hidden so the live camera view shows again.
        previewContainer.setVisibility(View.GONE);
        if (LOG.enabled) {
            LOG.logger.debug((Object) "Recapture called. Restart capturing.");
        }
        restartCapture();

        // Requires the processor from the current resume; reset prepares it for new frames.
        processor.reset();
        // This drops the timers just posted by restartCapture, so the next two lines arm exactly
        // one fresh barcode timeout and whole-screen timer.
        handler.removeCallbacksAndMessages(null);

        // Start capture features
        startBarcodeTimeout();
        startWholeScreenTimer();
        captureControlFragment.resetHint();
        // Discards the previous scan so it cannot be sent with the new capture.
        barcodeData = new ExtendedBarcodeDataModel();

        recaptureCount++;
        captureControlFragment.initHint();
    }

    @Override
    public void submit() {
        // Stops a second submit while a bitmap is already being saved and returned.
        if (captureState == CaptureState.SUBMITTING) {
            return;
        }
        submitBitmap(capturedBitmap);
    }

    //endregion

    //region Open Capturing Camera

    public final boolean hasCameraPermission() {
        // Below API 23 the camera is always usable; from API 23 on, the last permission check
        // decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || cameraPermitted;
    }

    public void restartCapture() {
        // Re-enables readiness, which finishProcessing cleared when the last image was captured.
        readyToCapture = true;
        cameraPermitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (cameraPermitted) {
            if (LOG.enabled) {
                LOG.logger.debug((Object) "Restart called. Init capturing view.");
            }
            startCapture();
        }
        startWholeScreenTimer();
    }

    /**
     * Setup runs once per activity, because captureStarted is set here and never cleared in this
     * class. Later calls only re-arm a barcode timeout that is still pending, since onStop may
     * have removed its posted task.
     */
    public void startCapture() {
        if (captureStarted) {
            // Handler callbacks are cleared in onStop, so a pending barcode timeout is posted again.
            if (barcodeScanPending) {
                handler.removeCallbacks(barcodeTimeoutTask);
                startBarcodeTimeout();
            }
            return;
        }
        captureStarted = true;

        // A hint is shown for the PASSPORT, ID and GREEN_BOOK shapes only.
        if (documentShape == DocumentShape.PASSPORT ||
                documentShape == DocumentShape.ID ||
                documentShape == DocumentShape.GREEN_BOOK) {
            captureControlFragment.showHint();
        }

        startBarcodeTimeout();
        startWholeScreenTimer();
    }

    private void onWholeScreenTimeout() {
        if (LOG.enabled) {
            LOG.logger.debug((Object) "Whole screen timer finished.");
        }
        wholeScreenTimerDone = true;
    }

    /**
     * The flag is reset for every shape, but only WHOLE_SCREEN posts the 3500 ms task that sets it
     * again.
     */
    public void startWholeScreenTimer() {
        wholeScreenTimerDone = false;
        if (documentShape == DocumentShape.WHOLE_SCREEN) {
            handler.postDelayed(wholeScreenTimeoutTask, 3500L);
        }
    }

    /**
     * Example: an ID with a barcode required stays not ready until a barcode is decoded or 5 s
     * pass.
     */
    public final boolean isCaptureReady() {
        return documentShape != DocumentShape.WHOLE_SCREEN && readyToCapture && !barcodeScanPending;
    }

    public final boolean isWholeScreenReady() {
        return documentShape == DocumentShape.WHOLE_SCREEN && wholeScreenTimerDone;
    }

    @SuppressWarnings("deprecation")
    public final void openCamera() {
        // Without permission the state stays as it was and no camera is opened.
        if (!hasCameraPermission()) {
            return;
        }
        captureState = CaptureState.CAPTURING;

        // Open
        try {
            // Camera.open throws when the camera is in use or unavailable; the error is logged and
            // camera stays null, which skips the rest of the setup.
            camera = Camera.open(0); // back camera
        } catch (Exception ex) {
            if (LOG.enabled) {
                LOG.logger.error("Camera isn't available", ex);
            }
        }
        if (camera != null) {
            cameraPreview.setCamera(camera, this, null, 0);
            cameraPreview.setCameraCallback(this);
            cameraPreview.startPreviewIfReady();

            // The layout listener sizes the preview during the first layout passes and is removed
            // after 2000 ms. It uses its own Handler, so onStop's clearing of the activity handler
            // does not cancel the removal.
            viewTreeObserver = rootLayout.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            new Handler().postDelayed(this::removeLayoutListener, 2000);

            Camera.Size size = camera.getParameters().getPreviewSize();
            // Previews larger than 640x480 may initialise the processor here. On smaller previews,
            // or on devices matched by the model checks below, that waits for onPreviewReady or
            // onPreviewFrame.
            if (!((size.width <= 640) && (size.height <= 480))) {
                // Compared against exact model strings, while DeviceUtils.Model entries match by
                // substring.
                boolean needsCameraRestart = Build.MODEL.equals("LG-D802") || Build.MODEL.equals("LG-D855");
                boolean listedModel = false;
                for (DeviceUtils.Model model : DeviceUtils.Model.values()) {
                    if (Build.MODEL.contains(model.name)) {
                        listedModel = true;
                        break;
                    }
                }
                boolean quirkyModel = listedModel || DeviceUtils.needsCameraRestart() ||
                        Build.MODEL.equals("GT-N7105") ||
                        DeviceUtils.needsFlipOrientation() ||
                        Build.MODEL.equals("GT-I9300");

                if (!(DeviceUtils.needsPreviewDelay() || needsCameraRestart || DeviceUtils.needsSizeCap() || quirkyModel)) {
                    initProcessor();
                    updateImageSize();
                }
            }
        }
    }

    //endregion

    //region OnPreviewFrame

    public final void updateImageSize() {
        // The first call fixes the size for the lifetime of the activity.
        if (previewSizeApplied) {
            // Don't set it more than once.
            return;
        }
        previewSizeApplied = true;

        Size screenSize = new Size();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidthPixels = displaymetrics.widthPixels;
        int previewWidth = camera.getParameters().getPreviewSize().width;
        int previewHeight = camera.getParameters().getPreviewSize().height;
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        // The status bar height is added to the reported display height to get the full screen
        // height.
        int screenHeightPixels = displaymetrics.heightPixels + statusBarHeight;
        Size previewSize = new Size();
        // Width and height are swapped for portrait; for example, a 1280x720 preview gives a size
        // 720 wide and 1280 high.
        Preflight_WrapperJNI.Size_width_set(previewSize.cPtr, previewSize, previewHeight);
        Preflight_WrapperJNI.Size_height_set(previewSize.cPtr, previewSize, previewWidth);
        Preflight_WrapperJNI.Size_height_set(screenSize.cPtr, screenSize, screenHeightPixels);
        Preflight_WrapperJNI.Size_width_set(screenSize.cPtr, screenSize, screenWidthPixels);
        documentView.setImageSize(previewSize);
    }

    /**
     * Idempotent: whichever of openCamera, onPreviewReady or onPreviewFrame runs first creates the
     * processor, and later calls do nothing. It is built with the preview's height and width
     * swapped, the same portrait orientation as updateImageSize.
     */
    public final void initProcessor() {
        if (processor == null) {
            processor = new ImageProcessor(documentShape);
            Camera.Size size = camera.getParameters().getPreviewSize();
            processor.init(size.height, size.width, this, this);
        }
    }

    @Override
    public void onPreviewReady(CameraPreview cameraPreview) {
        initProcessor();
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Invalidate the document view so the new position of the document can be drawn.
        documentView.invalidate();
        initProcessor();
        if (processor != null) {
            updateImageSize();
            // A frame is taken only while the processor is idle; frames that arrive during
            // processing are skipped for preflight but still scanned for a barcode below.
            if (processor.state == ImageProcessor.State.WAITING_FOR_IMAGE) {
                if (ImageProcessor.LOG.enabled) {
                    ImageProcessor.LOG.logger.debug((Object) "convert NV21 to Bitmap");
                }
                processor.frame = bytes;
                processor.setState(ImageProcessor.State.WAITING_FOR_PROCESSING);
                // Processing is started only if the state really became WAITING_FOR_PROCESSING.
                if (processor.state == ImageProcessor.State.WAITING_FOR_PROCESSING) {
                    if (ImageProcessor.LOG.enabled) {
                        ImageProcessor.LOG.logger.debug((Object) "Processing image");
                    }
                    // Run the frame through the processor asynchronously.
                    ScalarSynchronousObservable<byte[]> frameSource = ScalarSynchronousObservable.create(processor.frame);
                    Observable<PreflightResult> processing = frameSource.map(new ProcessingTask(processor));
                    Scheduler scheduler = Schedulers.computation();
                    Func1<Scheduler, Scheduler> schedulerHook = RxJavaHooks.getOnComputationScheduler();
                    processing.subscribeOn(schedulerHook != null ? schedulerHook.call(scheduler) : scheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ProcessingCallback(processor));
                }
            }
        }

        // Scan the frame for a barcode when barcode capture is enabled:
        if (additionalDetails.isBarcodeDataRequired() && captureControlFragment.isHintFinished()) {
            ExtendedBarcodeDataModel barcodeData = BarcodeReader.decode(bytes,
                    cameraPreview.getActualWidth(),
                    cameraPreview.getActualHeight());
            // An empty decode returns from the method and leaves the earlier barcodeData in place.
            if (barcodeData.rawData == null || barcodeData.rawData.isEmpty()) return;
            this.barcodeData = barcodeData;
            // Clearing the flag makes the capture ready; the timeout task still posted then finds
            // nothing to do.
            this.barcodeScanPending = false;
        }
    }
    //endregion

    //region Submission
    public void submitBitmap(Bitmap bitmap) {
        // Set first so submit ignores further calls while this one runs.
        captureState = CaptureState.SUBMITTING;
        Intent result = new Intent();
        String bitmapPath = null;
        try {
            // If the file cannot be written, the activity finishes cancelled with no extras.
            bitmapPath = ImageFileUtils.saveBitmap(this, bitmap);
        } catch (FileEncodeDecodeException e) {
            finishWithResult(result, RESULT_CANCELED);
            return;
        }
        result.putExtra("BUNDLE_IMAGE_PATH", bitmapPath);
        result.putExtra("BUNDLE_IMAGE_RECAPTURE_COUNT", recaptureCount);
        // A null bitmap finishes cancelled, with the path and recapture count extras still on the
        // result.
        if (bitmap == null) {
            finishWithResult(result, RESULT_CANCELED);
            return;
        } else if (additionalDetails.isBarcodeDataRequired() &&
                barcodeData.rawData != null &&
                !barcodeData.rawData.isEmpty()) {
            // The barcode is tagged with the side being captured before it is returned.
            barcodeData.side = additionalDetails.isBackSide() ? BarcodeSide.BACK : BarcodeSide.FRONT;
            result.putExtra("com.lorvarex.sdk.EXTRA_BARCODE_DATA", barcodeData);
        }
        result.putExtra("feature", feature);
        finishWithResult(result, RESULT_OK);
        finish();
        // The bitmap cannot be drawn after this; capturedBitmap, which the preview may still be
        // drawing, is recycled when the activity is destroyed.
        if (bitmap != capturedBitmap) {
            bitmap.recycle();
        }
        LOG.log("Time finish called: " + (System.currentTimeMillis() - captureStartTime));

    }
    //endregion

    //region Exposed functions

    public Bitmap getCapturedBitmap() {
        // Null until an image has been captured on the preview path.
        return capturedBitmap;
    }
    //endregion
}
