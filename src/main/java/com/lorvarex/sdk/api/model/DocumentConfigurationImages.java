/*
 * Holds up to three bitmaps for one document configuration: front side, back side and chip image.
 * clearData passes each bitmap to BitmapUtil.recycle and then drops all three references, so
 * afterwards every getter returns null. A caller that still holds one of these bitmaps outside
 * this object must not use it after clearData.
 */
package com.lorvarex.sdk.api.model;

import a.a.a.e.BitmapUtil;

import android.graphics.Bitmap;

public class DocumentConfigurationImages
{
    public Bitmap frontSideImage;
    public Bitmap backSideImage;
    public Bitmap eChipImage;

    /**
     * Recycles before nulling; nulling first would pass null to recycle and leave the old bitmaps
     * unreleased by this method.
     */
    public void clearData()
    {

        BitmapUtil.recycle(frontSideImage);
        BitmapUtil.recycle(backSideImage);
        BitmapUtil.recycle(eChipImage);

        frontSideImage = null;
        backSideImage = null;
        eChipImage = null;
    }

    public Bitmap getBackSideImage()
    {
        return backSideImage;
    }

    public Bitmap getEChipImage()
    {
        return eChipImage;
    }

    public Bitmap getFrontSideImage()
    {
        return frontSideImage;
    }

    public void setBackSideImage(Bitmap backSideImage)
    {
        this.backSideImage = backSideImage;
    }

    public void setEChipImage(Bitmap eChipImage)
    {
        this.eChipImage = eChipImage;
    }

    public void setFrontSideImage(Bitmap frontSideImage)
    {
        this.frontSideImage = frontSideImage;
    }



}
