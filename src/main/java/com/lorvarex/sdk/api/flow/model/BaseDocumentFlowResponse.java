/*
 * Adds optional barcode and MRZ results to document flow responses; both stay null unless a setter
 * is called.
 */
package com.lorvarex.sdk.api.flow.model;

import java.util.List;

public abstract class BaseDocumentFlowResponse extends AbstractFlowResponse {

    /**
     * A nested list of BarcodeData. This class imposes no meaning or size on either level, and the
     * setter stores the given list without copying it.
     */
    public List<List<BarcodeData>> barcodeData;

    public MrzData mrzData;

    public List<List<BarcodeData>> getBarcodeData() {
        return barcodeData;
    }

    public MrzData getMrzData() {
        return mrzData;
    }

    public void setBarcodeData(List<List<BarcodeData>> barcodeData) {
        this.barcodeData = barcodeData;
    }

    public void setMrzData(MrzData mrzData) {
        this.mrzData = mrzData;
    }
}
