/*
 * Request model for enrolment that pairs a consumer reference with a face image, tagged as an
 * enrolment request on construction.
 */
package com.lorvarex.sdk.api.model;

import android.graphics.Bitmap;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class EnrolmentDetails extends BaseDetails
{
    /**
     * Null until set; nothing here checks that both values are present before use.
     */
    public String consumerReference;
    public Bitmap faceImage;

    public EnrolmentDetails()
    {
        setRequestType(RequestType.ENROLMENT_DETAILS);
    }

    public String getConsumerReference()
    {
        return consumerReference;
    }

    public Bitmap getFaceImage()
    {
        return faceImage;
    }

    public void setConsumerReference(String consumerReference)
    {
        this.consumerReference = consumerReference;
    }

    public void setFaceImage(Bitmap faceImage)
    {
        this.faceImage = faceImage;
    }

}
