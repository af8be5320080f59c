/*
 * Declares three operations: clearing a subscription, filling a localization list from
 * credentials, and submitting details with a callback.
 */
package com.lorvarex.sdk.api;

import com.lorvarex.sdk.api.flow.model.Credentials;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public interface LorvarexApi {
    void clearSubscription();

    void fillLocalizationList(Credentials credentials);

    void submit(Credentials credentials, BaseDetails baseDetails, ApiCallback apiCallback);
}
