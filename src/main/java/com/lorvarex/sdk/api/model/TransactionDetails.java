/*
 * Request model that starts a transaction. It carries metadata, a consumer reference, the list of
 * document configurations to capture, a transaction type and a transaction reference, and it is
 * tagged as a transaction request. The inherited transaction-id accessors are overridden to throw,
 * so code handling this type must use transactionReference instead.
 */
package com.lorvarex.sdk.api.model;

import a.a.a.d.b.MetaData;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.flow.enums.TransactionType;
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration;
import com.lorvarex.sdk.api.model.base.BaseDetails;

import java.util.List;

public class TransactionDetails extends BaseDetails
{
    public MetaData metaData;
    public String consumerReference;
    /**
     * Null until set; the list reference is stored, not copied.
     */
    public List<DocumentConfiguration> documentConfigurationList;
    public TransactionType transactionType;
    /**
     * Identifies this transaction in place of the transaction id; null until set.
     */
    public String transactionReference;

    public TransactionDetails()
    {
        setRequestType(RequestType.TRANSACTION_DETAILS);
    }

    public String getConsumerReference()
    {
        return consumerReference;
    }

    public List<DocumentConfiguration> getDocumentConfigurationList()
    {
        return documentConfigurationList;
    }

    public MetaData getMetaData()
    {
        return metaData;
    }

    /**
     * Calling this always throws IllegalArgumentException, so generic code that reads the
     * transaction id from any request must exclude this type.
     */
    @Override
    @Deprecated
    public String getTransactionId()
    {
        throw new IllegalArgumentException("transactionId is not available for TRANSACTION_DETAILS");
    }

    public String getTransactionReference()
    {
        return transactionReference;
    }

    public TransactionType getTransactionType()
    {
        return transactionType;
    }

    public void setConsumerReference(String consumerReference)
    {
        this.consumerReference = consumerReference;
    }

    public void setDocumentConfigurationList(List<DocumentConfiguration> documentConfigurationList)
    {
        this.documentConfigurationList = documentConfigurationList;
    }

    public void setMetaData(MetaData metaData)
    {
        this.metaData = metaData;
    }


    /**
     * Always throws, even for null, so the id can never be stored on this type.
     */
    @Override
    @Deprecated
    public void setTransactionId(String transactionId)
    {
        throw new IllegalArgumentException("transactionId is not available for TRANSACTION_DETAILS");
    }

    public void setTransactionReference(String transactionReference)
    {
        this.transactionReference = transactionReference;
    }

    public void setTransactionType(TransactionType transactionType)
    {
        this.transactionType = transactionType;
    }
}
