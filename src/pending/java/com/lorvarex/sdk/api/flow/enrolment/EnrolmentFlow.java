package com.lorvarex.sdk.api.flow.enrolment;

import a.a.a.e.m_2;

import android.content.Context;

import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.model.EnrolmentFlowResponse;

/**
 * Face-only flow. continueFlow does nothing once face capture is no longer required.
 */
public class EnrolmentFlow extends SimpleFlow {

    public static final m_2 LOG = new m_2(EnrolmentFlow.class);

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
            LOG.a("Continue flow --> capture face");
            // The trigger is marked before capture starts.
            getFlowTrigger().faceCaptured();
            captureFace();
        }
    }

}
