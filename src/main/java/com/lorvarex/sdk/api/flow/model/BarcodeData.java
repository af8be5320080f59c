/*
 * Pairs one decoded Barcode with its raw text and the document side it was read from. All three
 * fields are public, mutable, and null until set.
 */
package com.lorvarex.sdk.api.flow.model;

import com.lorvarex.sdk.api.flow.enums.BarcodeSide;

public class BarcodeData {

    public String raw;
    public BarcodeSide side;
    public Barcode barcode;

    public Barcode getBarcode() {
        return barcode;
    }

    public String getRaw() {
        return raw;
    }

    public BarcodeSide getSide() {
        return side;
    }

    public void setBarcode(Barcode barcode) {
        this.barcode = barcode;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setSide(BarcodeSide side) {
        this.side = side;
    }
}
