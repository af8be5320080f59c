/*
 * Pairs a decoded Barcode with the document side it came from and its raw text.
 */
package com.lorvarex.sdk.model;

import com.lorvarex.sdk.api.flow.enums.BarcodeSide;
import com.lorvarex.sdk.api.flow.model.Barcode;

import java.io.Serializable;

/**
 * Java serialization also writes the side and barcode, so it throws NotSerializableException if
 * their runtime types are not Serializable.
 */
public class ExtendedBarcodeDataModel implements Serializable {
    public static final long serialVersionUID = -2595957721156253818L;

    public BarcodeSide side;
    public Barcode barcode;
    public String rawData;

    public Barcode getBarcode() {
        return barcode;
    }

    public String getRawData() {
        return rawData;
    }

    public BarcodeSide getSide() {
        return side;
    }

    public void setBarcode(Barcode barcode) {
        this.barcode = barcode;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setSide(BarcodeSide side) {
        this.side = side;
    }
}
