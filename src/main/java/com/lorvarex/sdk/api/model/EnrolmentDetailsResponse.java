/*
 * Result of an enrolment call, holding the string result taken from the response. It has no
 * no-argument constructor, so an instance always comes from a response object.
 */
package com.lorvarex.sdk.api.model;

import lorvarex.EnrolmentData;

public class EnrolmentDetailsResponse
{
    public String enrolmentResult;

    public EnrolmentDetailsResponse(EnrolmentData.EnrolmentResponse enrolmentResponse)
    {
        enrolmentResult = enrolmentResponse.getResult();
    }

    public String getEnrolmentResult()
    {
        return enrolmentResult;
    }

    public void setEnrolmentResult(String enrolmentResult)
    {
        this.enrolmentResult = enrolmentResult;
    }
}
