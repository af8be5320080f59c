/*
 * Carries the face-match outcome of the InstaSure flow, set only through the constructor.
 */
package com.lorvarex.sdk.api.flow.model;

public class InstaSureFlowResponse extends AbstractFlowResponse{
    public boolean faceMatched;

    public InstaSureFlowResponse(boolean faceMatched) {
        this.faceMatched = faceMatched;
    }

    public boolean isFaceMatched() {
        return faceMatched;
    }
}
