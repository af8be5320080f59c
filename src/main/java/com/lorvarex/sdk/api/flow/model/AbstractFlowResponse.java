package com.lorvarex.sdk.api.flow.model;

/**
 * What LorvarexFlowCallback.onSuccess receives: one of the four flows' responses.
 */
public abstract class AbstractFlowResponse {
    public String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
