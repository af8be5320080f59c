/*
 * Holds one process-wide current Transaction; getInstance and getCurrentTransaction each create
 * their object lazily on first use.
 */
package com.lorvarex.sdk.api.core;

import com.lorvarex.sdk.model.Transaction;

public class TransactionManager {
    public static TransactionManager instance;
    public Transaction currentTransaction;

    public static TransactionManager getInstance() {
        if (instance == null) {
            instance = new TransactionManager();
        }
        return instance;
    }

    /**
     * Never returns null: after setCurrentTransaction(null), the next call creates and keeps a new
     * Transaction.
     */
    public Transaction getCurrentTransaction() {
        if (this.currentTransaction == null) {
            this.currentTransaction = new Transaction();
        }
        return this.currentTransaction;
    }

    public void setCurrentTransaction(Transaction transaction) {
        this.currentTransaction = transaction;
    }
}
