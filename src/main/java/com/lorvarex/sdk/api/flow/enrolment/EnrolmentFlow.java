/*
 * Runs a face-only enrolment flow. continueFlow captures a face while the checklist still requires
 * one, and finishFlowSuccess stops the flow before returning the inherited enrolmentResult string.
 */
package com.lorvarex.sdk.api.flow.enrolment;

import a.a.a.e.Logger;

import android.content.Context;

import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.model.EnrolmentFlowResponse;

public class EnrolmentFlow extends SimpleFlow {

    public static final Logger LOG = new Logger(EnrolmentFlow.class);

    public EnrolmentFlow(Context context) {
        super(context);
    }

    @Override
    public void finishFlowSuccess() {
        //stop processes
        finishFlow();

        //prepare successResponse
        EnrolmentFlowResponse enrolmentFlowResponse = new EnrolmentFlowResponse(enrolmentResult);

        //send result
        sendSuccessResult(enrolmentFlowResponse);
    }

    @Override
    public void continueFlow() {
        if (this.isFlowFinished()) {
            return;
        }

        if (getCurrentChecklist().isCaptureFaceRequired()) {
            LOG.info("Continue flow --> capture face");
            // The flow trigger is notified before captureFace starts; nothing happens once the
            // flow is finished or no face capture is required.
            getFlowTrigger().faceCaptured();
            captureFace();
        }
    }

}
