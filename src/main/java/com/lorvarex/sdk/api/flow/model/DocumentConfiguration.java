/*
 * Describes one accepted document: where its MRZ, barcode and face sit, its shape, whether both
 * sides are captured, the echipPresence and docCheck flags, and its name. All values arrive
 * through the single constructor and can later be changed through the public fields or setters.
 * Nothing validates combinations, so a one-sided document may still declare MrzLocation.BACK.
 */
package com.lorvarex.sdk.api.flow.model;

import com.lorvarex.sdk.api.flow.enums.BarcodeLocation;
import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.enums.FaceLocation;
import com.lorvarex.sdk.api.flow.enums.MrzLocation;

public class DocumentConfiguration {
    public MrzLocation mrzLocation;
    public BarcodeLocation barcodeLocation;
    public FaceLocation faceLocation;
    public DocumentShape documentShape;
    /**
     * The boolean getters are isBothSides, isEchipPresence and isDocCheck, and setBothSides writes
     * the field isBothSides. Tools that infer bean property names from accessors will therefore
     * see bothSides, echipPresence and docCheck.
     */
    public boolean isBothSides;
    public boolean echipPresence;
    public boolean docCheck;
    public String documentName;


    /**
     * Takes eight arguments in a fixed order, with three adjacent booleans. Swapping isBothSides,
     * echipPresence and docCheck still compiles, so check call sites by position.
     */
    public DocumentConfiguration(MrzLocation mrzLocation, BarcodeLocation barcodeLocation, FaceLocation faceLocation,
                                 DocumentShape documentShape, boolean isBothSides, boolean echipPresence, boolean docCheck, String documentName) {
        this.mrzLocation = mrzLocation;
        this.barcodeLocation = barcodeLocation;
        this.faceLocation = faceLocation;
        this.documentShape = documentShape;
        this.isBothSides = isBothSides;
        this.echipPresence = echipPresence;
        this.docCheck = docCheck;
        this.documentName = documentName;
    }

    public BarcodeLocation getBarcodeLocation() {
        return barcodeLocation;
    }

    public String getDocumentName() {
        return documentName;
    }

    public DocumentShape getDocumentShape() {
        return documentShape;
    }

    public FaceLocation getFaceLocation() {
        return faceLocation;
    }

    public MrzLocation getMrzLocation() {
        return mrzLocation;
    }

    public boolean isBothSides() {
        return isBothSides;
    }

    public boolean isDocCheck() {
        return docCheck;
    }

    public boolean isEchipPresence() {
        return echipPresence;
    }

    public void setBarcodeLocation(BarcodeLocation barcodeLocation) {
        this.barcodeLocation = barcodeLocation;
    }

    public void setBothSides(boolean bothSides) {
        isBothSides = bothSides;
    }

    public void setDocCheck(boolean docCheck) {
        this.docCheck = docCheck;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setDocumentShape(DocumentShape documentShape) {
        this.documentShape = documentShape;
    }

    public void setEchipPresence(boolean echipPresence) {
        this.echipPresence = echipPresence;
    }

    public void setFaceLocation(FaceLocation faceLocation) {
        this.faceLocation = faceLocation;
    }

    public void setMrzLocation(MrzLocation mrzLocation) {
        this.mrzLocation = mrzLocation;
    }
}
