/*
 * Serializable holder for per-step capture settings: which document in a sequence is current, its
 * name, whether it is the back side, and whether barcode data or a face is required. Every field
 * is public and also has a getter and setter, so direct writes and setter calls change the same
 * state.
 */
package com.lorvarex.sdk.api.model;

import java.io.Serializable;

public class AdditionalCapturingDetails implements Serializable
{

    /**
     * Fixed stream identifier, so serialized instances stay readable while this value is
     * unchanged, even if fields are added.
     */
    public static final long serialVersionUID = 8846059855800975416L;
    /**
     * Defaults to 0 and all flags to false, so a fresh instance means the first document, front
     * side, no barcode and no face required.
     */
    public int currentDocumentIndex = 0;
    public boolean isBarcodeDataRequired = false;
    public boolean isFaceRequired = false;
    public boolean isBackSide = false;
    /**
     * Null until set.
     */
    public String documentName;

    public int getCurrentDocumentIndex()
    {
        return currentDocumentIndex;
    }

    public String getDocumentName()
    {
        return documentName;
    }

    public boolean isBackSide()
    {
        return isBackSide;
    }

    public boolean isBarcodeDataRequired()
    {
        return isBarcodeDataRequired;
    }

    public boolean isFaceRequired()
    {
        return isFaceRequired;
    }

    public void setBackSide(boolean backSide)
    {
        isBackSide = backSide;
    }

    public void setBarcodeDataRequired(boolean barcodeDataRequired)
    {
        isBarcodeDataRequired = barcodeDataRequired;
    }

    public void setCurrentDocumentIndex(int currentDocumentIndex)
    {
        this.currentDocumentIndex = currentDocumentIndex;
    }

    public void setDocumentName(String documentName)
    {
        this.documentName = documentName;
    }

    public void setFaceRequired(boolean faceRequired)
    {
        isFaceRequired = faceRequired;
    }
}
