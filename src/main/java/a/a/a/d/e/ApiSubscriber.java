package a.a.a.d.e;

import a.a.a.d.b.FailureInfo;
import a.a.a.e.Logger;

import com.lorvarex.sdk.api.ApiCallback;
import com.lorvarex.sdk.api.ErrorCodes;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Hands a request's response to its ApiCallback. An HTTP error becomes a FailureInfo with the
 * HTTP status as its code (401 is ErrorCodes.UNAUTHORIZED), a network failure
 * EXCEPTION_NO_CONNECTIVITY, anything else INTERNAL_ERROR.
 */
public class ApiSubscriber<T> extends Subscriber<T> {
    public static final Logger LOG = new Logger(ApiSubscriber.class);
    public final ApiCallback callback;

    public ApiSubscriber(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LOG.warn("Request failed: " + e);
        callback.onFailure(failureOf(e));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(T response) {
        callback.onSuccess(response);
    }

    public static FailureInfo failureOf(Throwable e) {
        if (e instanceof HttpException) {
            return new FailureInfo(((HttpException) e).code(), ((HttpException) e).message());
        }
        if (e instanceof IOException) {
            return new FailureInfo(ErrorCodes.EXCEPTION_NO_CONNECTIVITY.getCode());
        }
        return new FailureInfo(ErrorCodes.INTERNAL_ERROR.getCode());
    }
}
