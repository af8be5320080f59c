/*
 * Carries the enrolment result string; it is set only by the constructor and has no setter.
 */
package com.lorvarex.sdk.api.flow.model;

public class EnrolmentFlowResponse extends AbstractFlowResponse{

    public String enrolmentResult;

    public EnrolmentFlowResponse(String enrolmentResult) {
        this.enrolmentResult = enrolmentResult;
    }

    public String getEnrolmentResult() {
        return enrolmentResult;
    }
}
