/*
 * Request model for one captured document image, recording the image, which side it shows, its
 * shape and how many times it has been recaptured.
 */
package com.lorvarex.sdk.api.model;

import android.graphics.Bitmap;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.enums.DocumentSide;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class DocumentDetails extends BaseDetails
{
    public Bitmap image;
    /**
     * Defaults to FRONT, so a back-side capture must call setDocumentSide explicitly.
     */
    public DocumentSide documentSide = DocumentSide.FRONT;
    /**
     * Null until set; no default shape is chosen.
     */
    public DocumentShape documentShape;
    /**
     * Starts at 0. Nothing here increments it, so the caller must set the count for each
     * recapture.
     */
    public int recaptureCount = 0;

    public DocumentDetails()
    {
        setRequestType(RequestType.DOCUMENT_DETAILS);
    }

    public DocumentShape getDocumentShape()
    {
        return documentShape;
    }

    public DocumentSide getDocumentSide()
    {
        return documentSide;
    }

    public Bitmap getImage()
    {
        return image;
    }

    public int getRecaptureCount()
    {
        return recaptureCount;
    }

    public void setDocumentShape(DocumentShape documentShape)
    {
        this.documentShape = documentShape;
    }

    public void setDocumentSide(DocumentSide documentSide)
    {
        this.documentSide = documentSide;
    }

    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    public void setRecaptureCount(int recaptureCount)
    {
        this.recaptureCount = recaptureCount;
    }
}
