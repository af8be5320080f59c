/*
 * Validates the flow settings gathered in the public fields and, only if they pass, copies them
 * onto a new BaseLorvarexFlowRequest. The chained setters at the end store values and return the
 * same builder. build() runs validateInputParameters first. That method requires a transaction
 * type and a non-empty consumer reference, then hands off to checkDocumentConfigurationInfo.
 * Except for INSTASURE and ENROLMENT, that check requires a non-empty document list and applies
 * rules to the first entry, to MRZ shapes across all entries, to the later entries, and to
 * back-side and face settings. The first rule broken throws RequestBuilderException, so no request
 * is built.
 */
package com.lorvarex.sdk.api.flow.builders;

import com.lorvarex.sdk.api.flow.enums.BarcodeLocation;
import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.enums.FaceLocation;
import com.lorvarex.sdk.api.flow.enums.MrzLocation;
import com.lorvarex.sdk.api.flow.enums.TransactionType;
import com.lorvarex.sdk.api.flow.model.BaseLorvarexFlowRequest;
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration;
import com.lorvarex.sdk.exceptions.RequestBuilderException;

import lombok.SneakyThrows;

import java.util.List;

/**
 * Builder for BaseLorvarexFlowRequest.
 *
 */
public class BaseLorvarexFlowRequestBuilder {
    /**
     * Null is rejected in validateInputParameters; INSTASURE and ENROLMENT skip every document
     * configuration check.
     */
    public TransactionType transactionType;
    public String externalConsumerReference;
    public String externalTransactionReference;
    public String externalAppUserId;
    public String location;
    /**
     * Entry 0 is treated as the primary document; every later entry must have MrzLocation NO and
     * no e-chip.
     */
    public List<DocumentConfiguration> documentConfigurationList;
    public String externalDeviceId;

    /**
     * Check that the document configuration information is valid.
     */
    private void checkDocumentConfigurationInfo() {

        // INSTASURE and ENROLMENT transactions carry no document configuration.
        if (transactionType == TransactionType.INSTASURE ||
            transactionType == TransactionType.ENROLMENT) {
            return;
        }

        // The helper always throws, so get(0) below is reached only when the list holds at least
        // one entry.
        if (documentConfigurationList == null || documentConfigurationList.isEmpty()) {
            throwValidationException("\"documentConfigurationList\" is a mandatory value, it cannot be empty.");
        }

        DocumentConfiguration primaryConfiguration = documentConfigurationList.get(0);

        // An e-chip on the primary entry needs an MRZ; for example, MrzLocation NO with
        // echipPresence true is rejected.
        if (primaryConfiguration.getMrzLocation() == MrzLocation.NO &&
            primaryConfiguration.isEchipPresence()) {
            throwValidationException("The \"MrzLocation\" parameter must be set to \"FRONT\" or \"BACK\" to support a \"true\" \"echipPresence\" document configuration");
        }

        // The MRZ shape check runs over all entries before the per-entry checks, so a non-passport
        // entry with an MRZ fails with the shape message first.
        checkMrzConfiguration();
        checkEachConfiguration();
    }

    /**
     * Check the rest of the configuration objects contained
     * in the document configuration list.
     */
    private void checkEachConfiguration() {

        if (documentConfigurationList.size() > 1) {
            // Starts at index 1 to skip the primary entry. A passport at index 1 with MrzLocation
            // FRONT passes checkMrzConfiguration but is rejected here.
            for (int i = 1; i < documentConfigurationList.size(); i++) {
                DocumentConfiguration documentConfiguration = documentConfigurationList.get(i);
                if(documentConfiguration.getMrzLocation() != MrzLocation.NO ||
                   documentConfiguration.isEchipPresence()) {
                     throwValidationException("This is not a supported secondary document configuration");
                }
            }
        }

        // This loop covers the primary entry as well as the later ones.
        for (DocumentConfiguration entry : documentConfigurationList) {

            DocumentConfiguration documentConfiguration = entry;

            // For example, an entry with MrzLocation BACK and bothSides false is rejected, and so
            // is one with BarcodeLocation BOTH and bothSides false.
            if (isBackSide(documentConfiguration)) {
                if (!documentConfiguration.isBothSides()) {
                    throwValidationException("The \"BothSides\" parameter must be set to \"true\" to support this document configuration");
                }
            }

            // A true result means an A4 or US_LETTER shape with a face location other than NO, and
            // that combination is rejected.
            if( isFaceSupported( documentConfiguration ) ) {
                throwValidationException("Face detection is not supported for the specified \"DocumentShape\" value");
            }
        }
    }

    /**
     * Validate the MRZ configuration.
     */
    private void checkMrzConfiguration() {

        for (DocumentConfiguration entry : documentConfigurationList) {
            DocumentConfiguration documentConfiguration = entry;
            // Any entry with an MRZ at FRONT or BACK must be a PASSPORT; entries with MrzLocation
            // NO may have any shape.
            if (documentConfiguration.getMrzLocation() != MrzLocation.NO) {
                if( documentConfiguration.getDocumentShape() != DocumentShape.PASSPORT ) {
                    throwValidationException("The specified \"DocumentShape\" value does not support this configuration");
                }
            }
        }
    }

    /**
     * Verifies if the document has any back side configuration.
     * @param documentConfiguration The Document configuration to verify.
     * @return True or False.
     */
    private boolean isBackSide(DocumentConfiguration documentConfiguration) {
       // An MRZ on the back counts as a back side, as does a barcode on the back or on both sides;
       // MRZ FRONT with barcode FRONT does not.
       return documentConfiguration.getMrzLocation() == MrzLocation.BACK ||
                documentConfiguration.getBarcodeLocation() == BarcodeLocation.BACK ||
                    documentConfiguration.getBarcodeLocation() == BarcodeLocation.BOTH;
    }

    /**
     * Verifies that no face detection has been included in the request
     * when using documents that do not include faces.
     * @param documentConfiguration The Document configuration to verify.
     * @return True or False.
     */
    private boolean isFaceSupported(DocumentConfiguration documentConfiguration) {
        // True only when both hold: the shape is A4 or US_LETTER, and the face location is not NO.
        return ( documentConfiguration.getDocumentShape() == DocumentShape.A4 ||
             documentConfiguration.getDocumentShape() == DocumentShape.US_LETTER ) &&
                documentConfiguration.getFaceLocation() != FaceLocation.NO;
    }

    @SneakyThrows
    private void throwValidationException(String message) {
        throw new RequestBuilderException(message);
    }

    /**
     * Null and empty strings are invalid; a whitespace-only string passes.
     */
    private boolean validString(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Validate the provided input parameters.
     */
    private void validateInputParameters() {

        if (transactionType == null) {
            throwValidationException("A transaction type must be specified in the \"transactionType\" field i.e. DocuSure, VeriSure etc.");
        }

        if (!validString(externalConsumerReference)) {
            throwValidationException("A value must be specified in the \"externalConsumerReference\" field. This value can be alphanumeric, with a maximum XX characters.");
        }

        checkDocumentConfigurationInfo();
    }

    /**
     * Builds the Base Lorvarex Flow Request.
     *
     * @return Complete Base Lorvarex Flow Request.
     * @Throws RequestBuilderException If error occurs while processing request.
     */
    public BaseLorvarexFlowRequest build() {

        // Validation runs before the request is created, so invalid input throws and no request
        // object is made.
        validateInputParameters();
        BaseLorvarexFlowRequest baseLorvarexFlowRequest = new BaseLorvarexFlowRequest();
        baseLorvarexFlowRequest.setTransactionType(this.transactionType);
        baseLorvarexFlowRequest.setExternalConsumerReference(this.externalConsumerReference);
        baseLorvarexFlowRequest.setExternalTransactionReference(this.externalTransactionReference);
        baseLorvarexFlowRequest.setExternalAppUserId(this.externalAppUserId);
        baseLorvarexFlowRequest.setExternalDeviceId(this.externalDeviceId);
        baseLorvarexFlowRequest.setLocation(this.location);
        baseLorvarexFlowRequest.setDocumentConfigurationList(this.documentConfigurationList);
        return baseLorvarexFlowRequest;
    }

    public BaseLorvarexFlowRequestBuilder documentConfigurationList(List<DocumentConfiguration> documentConfigurationList) {
        this.documentConfigurationList = documentConfigurationList;
        return this;
    }

    public BaseLorvarexFlowRequestBuilder externalAppUserId(String externalAppUserId) {
        this.externalAppUserId = externalAppUserId;
        return this;
    }

    public BaseLorvarexFlowRequestBuilder externalConsumerReference(String externalConsumerReference) {
        this.externalConsumerReference = externalConsumerReference;
        return this;
    }

    public BaseLorvarexFlowRequestBuilder externalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
        return this;
    }

    public BaseLorvarexFlowRequestBuilder externalTransactionReference(String externalTransactionReference) {
        this.externalTransactionReference = externalTransactionReference;
        return this;
    }

    public BaseLorvarexFlowRequestBuilder location(String location) {
        this.location = location;
        return this;
    }

    public BaseLorvarexFlowRequestBuilder transactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
        return this;
    }
}
