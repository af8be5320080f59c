/*
 * Request model carrying a face image read from a document chip, tagged as a chip-face request on
 * construction.
 */
package com.lorvarex.sdk.api.model;

import android.graphics.Bitmap;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class EChipFaceDetails extends BaseDetails
{
    /**
     * Null until set.
     */
    public Bitmap faceImage;

    public EChipFaceDetails()
    {
        setRequestType(RequestType.ECHIP_FACE_DETAILS);
    }

    public Bitmap getFaceImage()
    {
        return faceImage;
    }

    public void setFaceImage(Bitmap faceImage)
    {
        this.faceImage = faceImage;
    }

}
