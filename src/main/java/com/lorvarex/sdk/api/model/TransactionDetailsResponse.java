package com.lorvarex.sdk.api.model;

/**
 * The back end's answer to a new transaction.
 */
public class TransactionDetailsResponse {
    public String transactionId;

    public String getTransactionId() {
        return transactionId;
    }
}
