/*
 * Collects one transaction's documents along with its reference, token, user and type. Documents
 * are appended in order, and setBarcodeData and setEChipData always update the most recently added
 * one, so addDocumentData must be called before them.
 */
package com.lorvarex.sdk.model;

import com.lorvarex.sdk.api.flow.enums.TransactionType;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    /**
     * Starts as an empty list, so a new transaction has no documents; setDocumentsData can replace
     * it.
     */
    public List<DocumentData> documentsData = new ArrayList<>();
    public String transactionReference;
    public String consumerReference;
    public TransactionType transactionType;
    public String token;
    public String userName;
    public String transactionId;

    public Transaction() {
    }

    public void addDocumentData(DocumentData documentData){
        this.documentsData.add(documentData);
    }

    public String getConsumerReference() {
        return consumerReference;
    }

    /**
     * Linear scan returning the first document whose id equals id, so with duplicate ids the
     * earliest added wins; returns null when none matches or when id is null.
     */
    public DocumentData getDocumentDataById(String id){
        for (DocumentData dd: documentsData) {
            if (dd.getDocumentId().equals(id)) return dd;
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this
     * transaction.
     */
    public List<DocumentData> getDocumentDataList(){
        return documentsData;
    }

    public String getToken() {
        return token;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public String getUserName() {
        return userName;
    }

    public void setBarcodeData(ExtendedBarcodeDataModel barcodeData) {
        // With an empty list this calls get(-1) and throws IndexOutOfBoundsException.
        documentsData.get(documentsData.size() - 1).setBarcodeData(barcodeData);
    }

    public void setConsumerReference(String consumerReference) {
        this.consumerReference = consumerReference;
    }

    public void setDocumentsData(List<DocumentData> documentsData) {
        this.documentsData = documentsData;
    }

    public void setEChipData(EChipData eChipData) {
        this.documentsData.get(documentsData.size() - 1).setEchipData(eChipData);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
