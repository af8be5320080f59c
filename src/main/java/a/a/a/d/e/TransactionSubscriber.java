package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;
import com.lorvarex.sdk.api.model.TransactionDetailsResponse;
import com.lorvarex.sdk.model.Transaction;

/**
 * Keeps the new transaction's id on the shared current transaction before the callback.
 */
public class TransactionSubscriber extends ApiSubscriber<TransactionDetailsResponse> {
    public final Transaction transaction;

    public TransactionSubscriber(ApiCallback callback, Transaction transaction) {
        super(callback);
        this.transaction = transaction;
    }

    @Override
    public void onNext(TransactionDetailsResponse response) {
        transaction.setTransactionId(response.getTransactionId());
        super.onNext(response);
    }
}
