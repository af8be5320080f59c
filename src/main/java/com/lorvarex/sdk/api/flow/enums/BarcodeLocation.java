/*
 * Lists where a barcode may sit: front, back, both sides, or none.
 */
package com.lorvarex.sdk.api.flow.enums;

public enum BarcodeLocation {
    FRONT,
    BACK,
    BOTH,
    NO
}
