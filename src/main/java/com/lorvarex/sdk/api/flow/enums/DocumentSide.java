package com.lorvarex.sdk.api.flow.enums;

/**
 * The side of a document that an image shows.
 */
public enum DocumentSide {
    FRONT, BACK
}
