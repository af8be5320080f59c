package com.lorvarex.sdk.echip.module.readerapp.data;

import android.graphics.Bitmap;

/**
 * Passport data object: what the reader read from a passport's chip (its MRZ in DG1 and the
 * holder's face in DG2), as Factory.createPassport builds it.
 */
public class PassportDO {

    public String documentCode;
    public String documentNumber;
    public String dateOfBirth;
    public String dateOfExpiry;
    public String gender;
    public String issuingState;
    public String nationality;
    public String personalNumber;
    public String primaryIdentifier;
    public String[] secondaryIdentifiers;
    public Bitmap face;

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIssuingState(String issuingState) {
        this.issuingState = issuingState;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }

    public void setPrimaryIdentifier(String primaryIdentifier) {
        this.primaryIdentifier = primaryIdentifier;
    }

    public void setSecondaryIdentifiers(String[] secondaryIdentifiers) {
        this.secondaryIdentifiers = secondaryIdentifiers;
    }

    public void setFace(Bitmap face) {
        this.face = face;
    }
}
