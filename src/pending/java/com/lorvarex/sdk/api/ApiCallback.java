package com.lorvarex.sdk.api;

import a.a.a.d.b.ApiError;

/**
 * Receives the outcome of a request: either an ApiError, or a value of type T.
 */
public interface ApiCallback<T> {
    void onFailure(ApiError apiError);

    void onSuccess(T t);
}
