/*
 * Runs a document capture flow followed by a face capture on top of SimpleFlow. The parent's
 * checklists get one extra checklist appended that requires a face capture. continueFlow reads the
 * current checklist and takes one branch: capture a side, fetch MRZ data, submit a side, capture
 * the face, or finish. finishFlowSuccess builds a VeriSureFlowResponse from the transaction id,
 * adding barcode and MRZ data when the saved configuration asks for them.
 */
package com.lorvarex.sdk.api.flow.verisure;

import a.a.a.e.Logger;

import android.content.Context;

import com.lorvarex.sdk.api.flow.FlowCheckList;
import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.enums.BarcodeLocation;
import com.lorvarex.sdk.api.flow.enums.FaceLocation;
import com.lorvarex.sdk.api.flow.enums.MrzLocation;
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.model.MrzData;
import com.lorvarex.sdk.api.flow.model.VeriSureFlowResponse;
import com.lorvarex.sdk.api.model.AdditionalCapturingDetails;

import java.util.List;

public class VeriSureFlow extends SimpleFlow {

    public static final Logger LOG = new Logger(VeriSureFlow.class);

    public VeriSureFlow(Context context) {
        super(context);
    }

    @Override
    public void prepareFlowCheckList(List<DocumentConfiguration> documentConfigurations) {
        // The parent builds the document checklists first, so the face checklist added below lands
        // after them in flowCheckLists.
        super.prepareFlowCheckList(documentConfigurations);
        // Extra checklist step that requires a face capture
        FlowCheckList flowCheckList = new FlowCheckList();
        // Only the face-capture flag is set here; other flags keep whatever a new FlowCheckList
        // starts with.
        flowCheckList.getFlowTrigger().setFaceCaptureRequired(true);
        flowCheckLists.add(flowCheckList);
    }

    @Override
    public void continueFlow() {
        // Once the flow is finished, any further call does nothing.
        if (isFlowFinished()) {
            return;
        }

        // Branches are checked in a fixed order: front capture, front MRZ data, front submission,
        // back-side steps, face capture, then finishing. Only the first match acts in this call.
        if (!getCurrentChecklist().isCaptureFrontSideRequired()) {
            if (isAdditionalDataNeeded(MrzLocation.FRONT)) {
                MrzLocation mrzLocation = MrzLocation.FRONT;
                executeAdditionalDocumentData(mrzLocation);

            } else if (getCurrentChecklist().isSubmitFrontSideRequired()) {

                // Integrity goes out in the same call as the front side, and before it, but only
                // when still required.
                if (isIntegritySentRequired()) {
                    LOG.info("Continue flow --> submit integrity");
                    submitIntegrity();
                }

                LOG.info("Continue flow --> submit document front side");
                getFlowTrigger().frontPictureSent();
                submitFrontSide();

            } else if (!getCurrentChecklist().isCaptureBackSideRequired()) {
                if (isAdditionalDataNeeded(MrzLocation.BACK)) {
                    MrzLocation mrzLocation = MrzLocation.BACK;
                    executeAdditionalDocumentData(mrzLocation);

                } else if (getCurrentChecklist().isSubmitBackSideRequired()) {

                    LOG.info("Continue flow --> submit document back side");

                    submitBackSide();

                } else if (getCurrentChecklist().isCaptureFaceRequired()) {
                    LOG.info("Continue flow --> capture face");
                    getFlowTrigger().faceCaptured();
                    captureFace();
                } else {
                    LOG.info("Continue flow --> finishing");
                    // No capture, submission or MRZ branch matched the current checklist, so the
                    // status is updated with true.
                    updateFlowStatus(true);
                }
            } else {
                LOG.info("Continue flow --> capture document two sides");
                AdditionalCapturingDetails details = getBackSideAdditionalCapturingDetails();
                captureDocument(details);
            }
        } else {
            LOG.info("Continue flow --> capture document front side");
            // Front capture asks for MRZ, barcode and face at their FRONT locations.
            AdditionalCapturingDetails details = getAdditionalCapturingDetails(MrzLocation.FRONT, BarcodeLocation.FRONT, FaceLocation.FRONT);
            captureDocument(details);
        }
    }

    @Override
    public void finishFlowSuccess() {
        finishFlow();

        VeriSureFlowResponse flowResponse = new VeriSureFlowResponse();
        flowResponse.setTransactionId(transactionId);

        // Barcode data is read from the current transaction only on request; otherwise that field
        // is left unset.
        if (FlowConfiguration.getSavedFlowConfiguration().isReceiveBarcodeData()) {
            flowResponse.setBarcodeData(getBarcodeData(transactionManager.getCurrentTransaction()));
        }

        if (FlowConfiguration.getSavedFlowConfiguration().isReceiveMrzData()) {
            // The MRZ data is built from the inherited mrz and rawMrz values.
            flowResponse.setMrzData(new MrzData(mrz, rawMrz));
        }

        sendSuccessResult(flowResponse);
    }
}
