/*
 * Holds the caller-supplied fields shared by flow requests: the transaction type, external user,
 * consumer, device and transaction references, a location string and an offline flag. Every field
 * is public. Each also has a getter and setter except isOfflineFlow, which has only a getter, so
 * it can change only through the field itself.
 */
package com.lorvarex.sdk.api.flow.model;

import com.lorvarex.sdk.api.flow.enums.TransactionType;

public abstract class AbstractLorvarexFlowRequest {

    public TransactionType transactionType;

    public String externalAppUserId;

    public String externalConsumerReference;

    public String externalDeviceId;

    public String externalTransactionReference;

    public String location;

    /**
     * Defaults to false. The field and its getter share the name isOfflineFlow, which Java allows
     * because fields and methods live in separate namespaces.
     */
    public boolean isOfflineFlow = false;

    public String getExternalAppUserId() {
        return externalAppUserId;
    }

    public String getExternalConsumerReference() {
        return externalConsumerReference;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    public String getExternalTransactionReference() {
        return externalTransactionReference;
    }

    public String getLocation() {
        return location;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public boolean isOfflineFlow() {
        return isOfflineFlow;
    }

    public void setExternalAppUserId(String externalAppUserId) {
        this.externalAppUserId = externalAppUserId;
    }

    public void setExternalConsumerReference(String externalConsumerReference) {
        this.externalConsumerReference = externalConsumerReference;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public void setExternalTransactionReference(String externalTransactionReference) {
        this.externalTransactionReference = externalTransactionReference;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }
}
