/*
 * Request model for one face image, with an end flag, tagged as a face request on construction.
 */
package com.lorvarex.sdk.api.model;

import android.graphics.Bitmap;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class FaceDetails extends BaseDetails
{
    public Bitmap faceImage;
    /**
     * False by default, so every face request is non-final unless setEnd(true) is called.
     */
    public boolean end;

    public FaceDetails()
    {
        setRequestType(RequestType.FACE_DETAILS);
    }

    public Bitmap getFaceImage()
    {
        return faceImage;
    }


    public boolean isEnd()
    {
        return end;
    }

    public void setEnd(boolean end)
    {
        this.end = end;
    }

    public void setFaceImage(Bitmap faceImage)
    {
        this.faceImage = faceImage;
    }

}
