/*
 * Abstract base holding a transaction id, user name and request type for request detail types;
 * subclasses inherit the public fields and their plain accessors, which store values without any
 * checks.
 */
package com.lorvarex.sdk.api.model.base;

import com.lorvarex.sdk.api.core.RequestType;

public abstract class BaseDetails {
    public String transactionId;
    public String userName;
    public RequestType requestType;

    public RequestType getRequestType() {
        return requestType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
