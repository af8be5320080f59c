/*
 * Receives the outcome of a started flow: a response on success, or a failure response.
 */
package com.lorvarex.sdk.api.flow;

import com.lorvarex.sdk.api.flow.model.AbstractFlowResponse;
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse;

public interface LorvarexFlowCallback {

    void onSuccess(AbstractFlowResponse flowResponse);

    void onFailure(FlowFailureResponse failureResponse);
}
