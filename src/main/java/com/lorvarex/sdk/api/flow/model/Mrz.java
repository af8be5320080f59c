package com.lorvarex.sdk.api.flow.model;

/**
 * The fields of a passport's machine readable zone (ICAO 9303 TD3), as printed: names with their
 * fillers turned into spaces, dates as YYMMDD.
 */
public class Mrz {
    public String documentCode;
    public String issuingCountry;
    public String surname;
    public String givenNames;
    public String documentNumber;
    public String nationality;
    public String dateOfBirth;
    public String sex;
    public String dateOfExpiry;
    public String personalNumber;
}
