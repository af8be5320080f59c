package com.lorvarex.sdk.api.model;

/**
 * The back end's answer to a barcode submission (the flow reads nothing from it).
 */
public class BarcodeDetailsResponse {
}
