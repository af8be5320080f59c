/*
 * Names the document side a decoded barcode was read from.
 */
package com.lorvarex.sdk.api.flow.enums;

public enum BarcodeSide {
    FRONT,
    BACK;
}
