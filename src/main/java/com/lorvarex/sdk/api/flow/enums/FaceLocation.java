/*
 * Lists whether a document face image is on the front or absent.
 */
package com.lorvarex.sdk.api.flow.enums;

public enum FaceLocation {
    FRONT,
    NO
}
