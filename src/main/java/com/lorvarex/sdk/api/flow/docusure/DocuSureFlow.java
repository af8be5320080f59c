/*
 * Drives a document capture flow one step at a time. On success it packages the transaction id,
 * plus barcode and MRZ data when requested, into a response. continueFlow reads the current
 * checklist in a fixed order: front capture, front additional data, and front submission, with
 * integrity submitted first when required. It then does the same for the back side: capture,
 * additional data and submission, and finally marks the flow finished. Each call takes exactly one
 * branch and returns, so progress relies on the checklist flags changing between calls.
 */
package com.lorvarex.sdk.api.flow.docusure;

import a.a.a.e.Logger;

import android.content.Context;

import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.enums.BarcodeLocation;
import com.lorvarex.sdk.api.flow.enums.FaceLocation;
import com.lorvarex.sdk.api.flow.enums.MrzLocation;
import com.lorvarex.sdk.api.flow.model.DocuSureFlowResponse;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.model.MrzData;
import com.lorvarex.sdk.api.model.AdditionalCapturingDetails;

public class DocuSureFlow extends SimpleFlow {

    public static final Logger LOG = new Logger(DocuSureFlow.class);

    public DocuSureFlow(Context context) {
        super(context);
    }

    @Override
    public void finishFlowSuccess() {
        // The response always reports success. Barcode data comes from the current transaction and
        // MRZ data from the inherited mrz and rawMrz values, each only when the saved
        // configuration asks for it. That configuration is deserialized from preferences again for
        // every check.
        DocuSureFlowResponse response = new DocuSureFlowResponse(true);
        response.setTransactionId(transactionId);
        if (FlowConfiguration.getSavedFlowConfiguration().isReceiveBarcodeData()) {
            response.setBarcodeData(getBarcodeData(transactionManager.getCurrentTransaction()));
        }
        if (FlowConfiguration.getSavedFlowConfiguration().isReceiveMrzData()) {
            response.setMrzData(new MrzData(mrz, rawMrz));
        }

        //send result
        sendSuccessResult(response);
    }

    @Override
    public void continueFlow() {
        if (this.isFlowFinished()) {
            return;
        }

        if (!getCurrentChecklist().isCaptureFrontSideRequired()) {

            MrzLocation location = MrzLocation.FRONT;
            if (isAdditionalDataNeeded(location)) {
                executeAdditionalDocumentData(location);
                return;
            }

            if (getCurrentChecklist().isSubmitFrontSideRequired()) {

                // When both are required, integrity and the front side are issued in the same
                // call, integrity first.
                if (isIntegritySentRequired()) {
                    LOG.info("Continue flow --> submit integrity");
                    submitIntegrity();
                }

                LOG.info("Continue flow --> submit document front side");
                getFlowTrigger().frontPictureSent();
                submitFrontSide();

                return;
            }

            // Reached only once front capture, front additional data and front submission are all
            // settled. The back side follows the same pattern, except that updateFlowStatus(true)
            // ends the flow when nothing is left to submit.
            if (!getCurrentChecklist().isCaptureBackSideRequired()) {
                location = MrzLocation.BACK;
                if (!isAdditionalDataNeeded(location)) {

                    if (getCurrentChecklist().isSubmitBackSideRequired()) {
                        LOG.info("Continue flow --> submit document back side");
                        submitBackSide();
                    } else {
                        LOG.info("Continue flow --> finishing");
                        updateFlowStatus(true);
                    }
                } else {
                    executeAdditionalDocumentData(location);
                }
            } else {
                LOG.info("Continue flow --> capture document two sides");
                // Unlike the front branch, the capture details here come from a helper rather than
                // from explicit MRZ, barcode and face locations.
                AdditionalCapturingDetails additionalCapturingDetails = getBackSideAdditionalCapturingDetails();
                captureDocument(additionalCapturingDetails);
            }
        } else {

            LOG.info("Continue flow --> capture document front side");
            AdditionalCapturingDetails additionalCapturingDetails = getAdditionalCapturingDetails(MrzLocation.FRONT, BarcodeLocation.FRONT, FaceLocation.FRONT);
            captureDocument(additionalCapturingDetails);
        }
    }

}
