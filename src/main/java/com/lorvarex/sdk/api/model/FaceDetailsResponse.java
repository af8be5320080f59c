/*
 * Result of a face comparison, reduced to one success flag copied from the response.
 */
package com.lorvarex.sdk.api.model;

import lorvarex.FaceData;

public class FaceDetailsResponse
{
    public boolean faceMatchSucceeded;

    /**
     * Leaves faceMatchSucceeded false, which reads as a failed match until it is set.
     */
    public FaceDetailsResponse()
    {

    }

    public FaceDetailsResponse(FaceData.FaceResponse faceResponse)
    {
        faceMatchSucceeded = faceResponse.getFaceMatchSucceeded();
    }

    public boolean isFaceMatchSucceeded()
    {
        return faceMatchSucceeded;
    }

    public void setFaceMatchSucceeded(boolean faceMatchSucceeded)
    {
        this.faceMatchSucceeded = faceMatchSucceeded;
    }
}
