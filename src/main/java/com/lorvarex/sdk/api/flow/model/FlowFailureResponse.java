package com.lorvarex.sdk.api.flow.model;

/**
 * What LorvarexFlowCallback.onFailure receives: an ErrorCodes code and its message.
 */
public class FlowFailureResponse {
    public int failureCode;
    public String failureMsg;

    public FlowFailureResponse() {
    }

    public FlowFailureResponse(int failureCode, String failureMsg) {
        this.failureCode = failureCode;
        this.failureMsg = failureMsg;
    }

    public int getFailureCode() {
        return failureCode;
    }

    public String getFailureMsg() {
        return failureMsg;
    }

    public void setFailureCode(int failureCode) {
        this.failureCode = failureCode;
    }

    public void setFailureMsg(String failureMsg) {
        this.failureMsg = failureMsg;
    }

    @Override
    public String toString() {
        return failureCode + ": " + failureMsg;
    }
}
