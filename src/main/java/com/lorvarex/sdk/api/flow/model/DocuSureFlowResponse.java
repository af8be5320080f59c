/*
 * A document flow response that adds a submit-success flag. The flag is set through the
 * constructor and has a getter but no setter.
 */
package com.lorvarex.sdk.api.flow.model;

public class DocuSureFlowResponse extends BaseDocumentFlowResponse {

    public boolean submitSucceeded;

    public DocuSureFlowResponse(boolean submitSucceeded) {
        this.submitSucceeded = submitSucceeded;
    }

    public boolean isSubmitSucceeded() {
        return submitSucceeded;
    }

}
