/*
 * Entry point that runs one identity flow at a time and passes Android callbacks to it. Loading
 * the class loads the native libraries, and getInstance(context) builds the shared object. start
 * picks a DocuSure, InstaSure, VeriSure or Enrolment flow from the request's transaction type and
 * submits the request to it. The listener methods and onActivityResult forward to whichever flow
 * was created last, and a new start is refused through the callback while the current flow has not
 * finished.
 */
package com.lorvarex.sdk.api.flow;

import a.a.a.a.DeviceInfo;
import a.a.a.a.a.FaceTransitionListener;
import a.a.a.a.a.FinishTransitionListener;
import a.a.a.a.a.TransitionViewListener;
import a.a.a.e.ConnectManager;
import a.a.a.e.Logger;
import a.a.a.e.SdkState;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.lorvarex.sdk.api.ErrorCodes;
import com.lorvarex.sdk.api.core.Api;
import com.lorvarex.sdk.api.flow.docusure.DocuSureFlow;
import com.lorvarex.sdk.api.flow.enrolment.EnrolmentFlow;
import com.lorvarex.sdk.api.flow.instasure.InstaSureFlow;
import com.lorvarex.sdk.api.flow.model.AbstractLorvarexFlowRequest;
import com.lorvarex.sdk.api.flow.model.BaseLorvarexFlowRequest;
import com.lorvarex.sdk.api.flow.model.Credentials;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse;
import com.lorvarex.sdk.api.flow.verisure.VeriSureFlow;
import com.lorvarex.sdk.api.flow.view.ViewConfiguration;

public class LorvarexFlow {

    /**
     * This field holds a Context statically; the lint warning about that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static LorvarexFlow instance;
    public static final Logger LOG = new Logger(LorvarexFlow.class);
    static {
        // Runs once when the class is initialized, before any instance exists. If a library fails
        // to load, System.loadLibrary throws UnsatisfiedLinkError and the class cannot be
        // initialized.
        initializeStaticLibraries();
    }

    public Context context;
    public SimpleFlow.ActivityResultListener activityResultListener;
    /**
     * Holds the flow most recently created. It stays set after that flow finishes, and startFlow
     * reads it to decide whether a flow is still in progress.
     */
    public SimpleFlow flow;

    public LorvarexFlow(Context context) {
        Api.getInstance(context);

        this.context = context;

        DeviceInfo deviceData = DeviceInfo.getDeviceInfo();
        LOG.info("About to start flow for [" +
                deviceData.getDevice() +
                "], OS version [" +
                deviceData.getOsVersion() +
                "]. Current Lorvarex SDK version: [" +
                deviceData.getSdkVersion() +
                "] and version code: [" +
                deviceData.getVersionCode() +
                "].");
    }

    /**
     * Returns null until getInstance(context) has run.
     */
    public static LorvarexFlow getInstance() {
        return instance;
    }

    /**
     * The context is used only on the first call. Later calls return the existing object even if
     * they pass a different context.
     */
    public static LorvarexFlow getInstance(Context context) {
        if (instance == null) {
            instance = new LorvarexFlow(context);
        }

        return instance;
    }

    public static void initializeStaticLibraries() {
        System.loadLibrary("opencv_java3");
        System.loadLibrary("lept");
        System.loadLibrary("tess");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("Preflight");
        System.loadLibrary("Liveness");
        System.loadLibrary("Integrity");
        System.loadLibrary("Quality");
        System.loadLibrary("DocumentCropper");
        System.loadLibrary("Ocr");
    }

    private void startFlow(Credentials credentials, AbstractLorvarexFlowRequest flowRequest, LorvarexFlowCallback callback, FlowConfiguration flowConfiguration, ViewConfiguration viewConfiguration) {
        // Refuses a second flow while the previous one is unfinished, and reports
        // FLOW_ALREADY_IN_PROGRESS with its localized description. A finished or absent flow lets
        // the start go ahead.
        if (flow != null && !flow.isFlowFinished()) {
            callback.onFailure(new FlowFailureResponse(ErrorCodes.FLOW_ALREADY_IN_PROGRESS.getCode(), context.getResources().getString(ErrorCodes.FLOW_ALREADY_IN_PROGRESS.getDescriptionResId())));
            return;
        }
        // From this point the old flow is dropped, even if the transaction type then turns out to
        // be invalid. The default branch only logs at debug level and returns, leaving flow null
        // without calling the callback.
        SdkState.set(0);
        flow = null;

        switch (flowRequest.getTransactionType()) {
            case DOCUSURE:
                flow = new DocuSureFlow(context);
                break;
            case INSTASURE:
                flow = new InstaSureFlow(context);
                break;
            case VERISURE:
                flow = new VeriSureFlow(context);
                break;
            case ENROLMENT:
                flow = new EnrolmentFlow(context);
                break;
            default:
                LOG.debug("Transaction type [" + flowRequest.getTransactionType() + "] is not valid." + "Flow will not start");
                return;
        }

        // The listener is taken from the new flow so that onActivityResult reaches it. It is
        // updated only when a flow is created.
        activityResultListener = flow.getActivityResultListener();

        // The request must be a BaseLorvarexFlowRequest. Any other AbstractLorvarexFlowRequest
        // subtype fails with ClassCastException.
        flow.submit(credentials, (BaseLorvarexFlowRequest) flowRequest, callback, flowConfiguration, viewConfiguration);
    }

    public boolean isOnline() {
        return ConnectManager.getInstance().isConnected();
    }

    /**
     * Needs an earlier successful start, because activityResultListener stays null until startFlow
     * has created a flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The listener set and remove methods act only on an existing flow. Before start they do
     * nothing, so they must be called after it.
     */
    public void removeFaceTransitionListener() {
        if (flow != null) {
            flow.removeFaceTransitionListener();
        }
    }

    public void removeFinishTransitionListener() {
        if (flow != null) {
            flow.removeFinishTransitionListener();
        }
    }

    public void removeTransitionViewListener() {
        if (flow != null) {
            flow.removeTransitionViewListener();
        }
    }

    public void setFaceTransitionListener(FaceTransitionListener transitionListener) {
        if (flow != null) {
            flow.setFaceTransitionListener(transitionListener);
        }
    }

    public void setFinishTransitionListener(FinishTransitionListener transitionListener) {
        if (flow != null) {
            flow.setFinishTransitionListener(transitionListener);
        }
    }

    public void setTransitionViewListener(TransitionViewListener transitionListener) {
        if (flow != null) {
            flow.setTransitionViewListener(transitionListener);
        }
    }

    public void start(Credentials credentials, AbstractLorvarexFlowRequest flowRequest, LorvarexFlowCallback callback, FlowConfiguration flowConfiguration, ViewConfiguration viewConfiguration) {
        startFlow(credentials, flowRequest, callback, flowConfiguration, viewConfiguration);
    }

    /**
     * Works like the five-argument start, but uses a FlowConfiguration built by its no-argument
     * constructor.
     */
    public void start(Credentials credentials, AbstractLorvarexFlowRequest flowRequest, LorvarexFlowCallback callback, ViewConfiguration viewConfiguration) {
        startFlow(credentials, flowRequest, callback, new FlowConfiguration(), viewConfiguration);
    }
}
