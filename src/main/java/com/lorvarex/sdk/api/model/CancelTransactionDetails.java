/*
 * Request model for cancelling a transaction; it carries an optional free-text reason and is
 * tagged as a cancel request.
 */
package com.lorvarex.sdk.api.model;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class CancelTransactionDetails extends BaseDetails
{
    /**
     * Null unless a caller sets it.
     */
    public String reason;


    public CancelTransactionDetails()
    {
        setRequestType(RequestType.CANCEL_TRANSACTION_DETAILS);
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }
}
