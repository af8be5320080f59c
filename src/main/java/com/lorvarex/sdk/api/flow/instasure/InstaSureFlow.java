/*
 * Runs a face-match flow that ignores document configurations. prepareFlowCheckList adds a single
 * checklist whose trigger demands face capture, and continueFlow captures the face while that is
 * still required. finishFlowSuccess stops the flow and reports the inherited face-match flag
 * together with the transaction id.
 */
package com.lorvarex.sdk.api.flow.instasure;

import a.a.a.e.Logger;

import android.content.Context;

import com.lorvarex.sdk.api.flow.FlowCheckList;
import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration;
import com.lorvarex.sdk.api.flow.model.InstaSureFlowResponse;

import java.util.List;

public class InstaSureFlow extends SimpleFlow {

    public static final Logger LOG = new Logger(InstaSureFlow.class);

    public InstaSureFlow(Context context) {
        super(context);
    }

    @Override
    public void finishFlowSuccess() {
        //stop processes
        finishFlow();

        //prepare successResponse
        InstaSureFlowResponse instaSureFlowResponse = new InstaSureFlowResponse(isFaceMatchSucceeded);
        instaSureFlowResponse.setTransactionId(transactionId);

        //send result
        sendSuccessResult(instaSureFlowResponse);
    }

    @Override
    public void prepareFlowCheckList(List<DocumentConfiguration> configurationList) {
        // The configuration list is never read. Each call appends one more face-capture checklist
        // to the inherited list instead of replacing it.
        FlowCheckList flowCheckList = new FlowCheckList();
        flowCheckList.getFlowTrigger().setFaceCaptureRequired(true);
        this.flowCheckLists.add(flowCheckList);
    }

    @Override
    public void continueFlow() {
        if (this.isFlowFinished()) {
            return;
        }

        if (getCurrentChecklist().isCaptureFaceRequired()) {

            LOG.info("Continue flow --> capture face");
            getFlowTrigger().faceCaptured();
            captureFace();
        }
    }

}
