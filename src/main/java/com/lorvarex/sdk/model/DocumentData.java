/*
 * Holds the results captured for one document: image paths for both sides, barcode data, chip
 * data, shape and face location, all keyed by an id. Each new instance gets a random UUID string
 * as its id, which Transaction uses to look documents up.
 */
package com.lorvarex.sdk.model;

import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.enums.FaceLocation;

import java.util.List;
import java.util.UUID;

public class DocumentData {
    /**
     * List of barcodes, kept apart from the single barcodeData below; Transaction.setBarcodeData
     * writes only the single field.
     */
    public List<ExtendedBarcodeDataModel> barcodes;
    public EChipData echipData;
    public ExtendedBarcodeDataModel barcodeData;
    public FaceLocation faceLocation;
    public DocumentShape shape;
    public String frontPath;
    public String backPath;
    public String documentId;

    public DocumentData() {
        // Runs on every construction, so a document always has an id unless setDocumentId later
        // replaces it.
        generateDocumentID();
    }

    private void generateDocumentID() {
        documentId = UUID.randomUUID().toString();
    }

    public String getBackPath() {
        return backPath;
    }

    public ExtendedBarcodeDataModel getBarcodeData() {
        return barcodeData;
    }

    public List<ExtendedBarcodeDataModel> getBarcodes() {
        return barcodes;
    }

    public String getDocumentId() {
        return documentId;
    }

    public EChipData getEchipData() {
        return echipData;
    }

    public FaceLocation getFaceLocation() {
        return faceLocation;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public DocumentShape getShape() {
        return shape;
    }

    public void setBackPath(String backPath) {
        this.backPath = backPath;
    }

    public void setBarcodeData(ExtendedBarcodeDataModel barcodeData) {
        this.barcodeData = barcodeData;
    }

    public void setBarcodes(List<ExtendedBarcodeDataModel> barcodes) {
        this.barcodes = barcodes;
    }

    /**
     * Overwrites the generated UUID; a null here would make Transaction.getDocumentDataById throw
     * when its scan reaches this document.
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setEchipData(EChipData echipData) {
        this.echipData = echipData;
    }

    public void setFaceLocation(FaceLocation faceLocation) {
        this.faceLocation = faceLocation;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public void setShape(DocumentShape shape) {
        this.shape = shape;
    }
}
