package com.lorvarex.sdk.api.flow.model;

/**
 * A passport's machine-readable zone (ICAO 9303 TD3: two lines of 44 characters), as read.
 */
public class Mrz {
    public String documentCode;
    public String issuingState;
    public String names;
    public String documentNumber;
    public String nationality;
    public String dateOfBirth;
    public String sex;
    public String dateOfExpiry;
    public String optionalData;
}
