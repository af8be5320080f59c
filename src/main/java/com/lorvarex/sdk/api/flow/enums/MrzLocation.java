/*
 * Lists where a document's MRZ sits: front, back, or nowhere.
 */
package com.lorvarex.sdk.api.flow.enums;

public enum MrzLocation {
    FRONT,
    BACK,
    NO
}
