package sdk.internal.core.ui.transaction;

import a.a.a.d.b.FailureInfo;
import a.a.a.e.Logger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import c.a.a.g.e.FaceFitResult;

import com.lorvarex.sdk.api.ApiCallback;
import com.lorvarex.sdk.api.ErrorCodes;
import com.lorvarex.sdk.api.LorvarexApi;
import com.lorvarex.sdk.api.flow.LorvarexFlow;
import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.enums.TransactionType;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.model.SessionTokenCredentials;
import com.lorvarex.sdk.api.model.CancelTransactionDetails;
import com.lorvarex.sdk.api.model.EnrolmentDetails;
import com.lorvarex.sdk.api.model.EnrolmentDetailsResponse;
import com.lorvarex.sdk.api.model.FaceDetails;
import com.lorvarex.sdk.api.model.FaceDetailsResponse;
import com.lorvarex.sdk.api.model.FaceEndDetails;
import com.lorvarex.sdk.api.model.LivenessDetails;
import com.lorvarex.sdk.api.model.base.BaseDetails;

import sdk.internal.core.ui.listener.ActivityListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The face screen's route to the back end. A verification submits the face, then its liveness
 * features, then the face end; an enrolment submits the face under the consumer reference. The
 * outcome goes to the running flow as the screen's result (REQUEST_CODE_FACE, or
 * REQUEST_CODE_ENROLMENT for an enrolment) and the screen is closed. A capture that submits nothing
 * within the flow configuration's maxFaceCaptureTime ends with FACE_IMAGE_NOT_FOUND.
 */
public class TransactionController {
    public static final Logger LOG = new Logger(TransactionController.class);

    public final SessionTokenCredentials credentials;
    public final TransactionType transactionType;
    public final int requestCode;
    public LorvarexApi networkInfo;
    public String transactionId;
    public boolean processing;
    public final List<ActivityListener> listeners = new ArrayList<>();

    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    public final long timeoutMillis;
    public final Runnable timeoutRunnable = () -> deliver(Activity.RESULT_CANCELED,
            new Intent().putExtra("errorCode", ErrorCodes.FACE_IMAGE_NOT_FOUND.getCode()));

    public TransactionController(SessionTokenCredentials credentials, LorvarexApi api, TransactionType transactionType) {
        this.credentials = credentials;
        this.networkInfo = api;
        this.transactionType = transactionType;
        this.requestCode = transactionType == TransactionType.ENROLMENT
                ? SimpleFlow.REQUEST_CODE_ENROLMENT : SimpleFlow.REQUEST_CODE_FACE;
        timeoutMillis = FlowConfiguration.getSavedFlowConfiguration().getMaxFaceCaptureTime() * 1000L;
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    /**
     * A face on its way to the back end: the capture timeout no longer applies.
     */
    public void setProcessing(boolean processing) {
        this.processing = processing;
        if (processing) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    public void submit(BaseDetails request) {
        if (request instanceof EnrolmentDetails) {
            networkInfo.submit(credentials, request, new ApiCallback<EnrolmentDetailsResponse>() {
                @Override
                public void onSuccess(EnrolmentDetailsResponse response) {
                    deliver(Activity.RESULT_OK, new Intent().putExtra("com.lorvarex.sdk.EXTRA_ENROLMENT_RESULT", response.getEnrolmentResult()));
                }

                @Override
                public void onFailure(FailureInfo failureInfo) {
                    fail(ErrorCodes.FACE_SUBMISSION_FAILED, failureInfo);
                }
            });
            return;
        }
        // The bitmap is recycled once it is sent, so its liveness features are taken first.
        final List<String> features = Collections.singletonList(livenessFeatures(((FaceDetails) request).getFaceImage()));
        networkInfo.submit(credentials, request, new ApiCallback<FaceDetailsResponse>() {
            @Override
            public void onSuccess(FaceDetailsResponse response) {
                submitLiveness(features, response.isFaceMatchSucceeded());
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                fail(ErrorCodes.FACE_SUBMISSION_FAILED, failureInfo);
            }
        });
    }

    private void submitLiveness(List<String> features, final boolean faceMatchSucceeded) {
        LivenessDetails details = new LivenessDetails(features);
        details.setTransactionId(transactionId);
        networkInfo.submit(credentials, details, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                endFace(faceMatchSucceeded);
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                fail(ErrorCodes.LIVENESS_SUBMISSION_FAILED, failureInfo);
            }
        });
    }

    private void endFace(final boolean faceMatchSucceeded) {
        FaceEndDetails details = new FaceEndDetails();
        details.setTransactionId(transactionId);
        networkInfo.submit(credentials, details, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                deliver(Activity.RESULT_OK, new Intent().putExtra("faceMatchSucceeded", faceMatchSucceeded));
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                LOG.info("Face end failed: " + failureInfo.getCode());
                deliver(Activity.RESULT_CANCELED, new Intent().putExtra("faceMatchSucceeded", faceMatchSucceeded)
                        .putExtra("errorCode", ErrorCodes.FAILED_TO_SUBMIT_FACE_END.getCode()));
            }
        });
    }

    /**
     * The face's region in the image and the image's mean luminance, as the engine's feature JSON.
     */
    public static String livenessFeatures(Bitmap image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        byte[] luma = new byte[pixels.length];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int value = (299 * (pixels[i] >> 16 & 0xff) + 587 * (pixels[i] >> 8 & 0xff) + 114 * (pixels[i] & 0xff)) / 1000;
            luma[i] = (byte) value;
            sum += value;
        }
        FaceFitResult face = FaceFitResult.detectFace(luma, image.getWidth(), image.getHeight());
        return String.format(Locale.ROOT, "{\"faceFound\":%b,\"face\":[%d,%d,%d,%d],\"brightness\":%.1f}", face.isFound,
                face.left, face.top, face.width, face.height, (double) sum / Math.max(1, pixels.length));
    }

    /**
     * The user or the network ended the capture: nothing more is sent for the face, and the
     * transaction is cancelled.
     */
    public void cancel() {
        timeoutHandler.removeCallbacksAndMessages(null);
        networkInfo.clearSubscription();
        if (transactionId == null) {
            return;
        }
        CancelTransactionDetails details = new CancelTransactionDetails();
        details.setTransactionId(transactionId);
        networkInfo.submit(credentials, details, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                LOG.info("Transaction cancelled");
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                LOG.info("Transaction not cancelled: " + failureInfo.getCode());
            }
        });
    }

    private void fail(ErrorCodes errorCode, FailureInfo failureInfo) {
        LOG.info("Face submission failed: " + failureInfo.getCode() + " " + failureInfo.getMessage());
        deliver(Activity.RESULT_CANCELED, new Intent().putExtra("errorCode", errorCode.getCode()));
    }

    private void deliver(int resultCode, Intent data) {
        timeoutHandler.removeCallbacksAndMessages(null);
        LorvarexFlow flow = LorvarexFlow.getInstance();
        if (flow != null) {
            flow.onActivityResult(requestCode, resultCode, data);
        }
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.closeActivity();
        }
    }
}
