package com.lorvarex.sdk.api;

import a.a.a.d.b.FailureInfo;

/**
 * Receives the outcome of a request: either a FailureInfo, or a value of type T.
 */
public interface ApiCallback<T> {
    void onFailure(FailureInfo apiError);

    void onSuccess(T t);
}
