/*
 * Holds the fields read from a document chip and can only be created through the nested
 * EChipDataBuilder, because the constructor is private. Callers set values on the builder with
 * chained calls and then call build, which copies every builder field into a new object; fields
 * never set stay null, and nfcVerificationKey stays 0.
 */
package com.lorvarex.sdk.model;

/**
 * Data read from an electronic document chip.
 */
public class EChipData {

    /**
     * Fields are public, so a built object can still be changed directly; the builder is not the
     * only way to set them.
     */
    public String nameOfHolder;
    public String documentNumber;
    public String issuingOrganization;
    public String nationality;
    public String dateOfBirth;
    public String gender;
    public String dateOfExpiration;
    public String optionalData;
    /**
     * Plain int, so an unset key and a key of 0 look the same.
     */
    public int nfcVerificationKey;

    /**
     * Copies values rather than keeping the builder, so changing the builder after build does not
     * alter an object already built.
     */
    private EChipData(EChipDataBuilder builder) {
        this.nameOfHolder = builder.nameOfHolder;
        this.documentNumber = builder.documentNumber;
        this.issuingOrganization = builder.issuingOrganization;
        this.nationality = builder.nationality;
        this.dateOfBirth = builder.dateOfBirth;
        this.gender = builder.gender;
        this.dateOfExpiration = builder.dateOfExpiration;
        this.optionalData = builder.optionalData;
        this.nfcVerificationKey = builder.nfcVerificationKey;
    }

    /**
     * @return Date of birth of document owner
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * @return Date when document is expired
     */
    public String getDateOfExpiration() {
        return dateOfExpiration;
    }

    /**
     * @return Document number
     */
    public String getDocumentNumber() {
        return documentNumber;
    }

    /**
     * @return Gender of document owner
     */
    public String getGender() {
        return gender;
    }

    /**
     * @return Issuer of the document.
     */
    public String getIssuingOrganization() {
        return issuingOrganization;
    }

    /**
     * @return Name of document owner
     */
    public String getNameOfHolder() {
        return nameOfHolder;
    }

    /**
     * @return Nationality of document owner
     */
    public String getNationality() {
        return nationality;
    }

    /**
     * @return Nfc verification key.
     */
    public int getNfcVerificationKey() {
        return nfcVerificationKey;
    }

    /**
     * @return Any optional data stored on the chip
     */
    public String getOptionalData() {
        return optionalData;
    }

    /**
     * Mutable builder with one chaining method per field; each method stores its value and returns
     * this. Example: new EChipDataBuilder().documentNumber("X1").gender("f").build() yields
     * documentNumber "X1", gender "f", every other string null and nfcVerificationKey 0.
     */
    public static class EChipDataBuilder{
        public String nameOfHolder;
        public String documentNumber;
        public String issuingOrganization;
        public String nationality;
        public String dateOfBirth;
        public String gender;
        public String dateOfExpiration;
        public String optionalData;
        public int nfcVerificationKey;

        /**
         * Can be called more than once; each call returns a new EChipData from the builder's
         * current values, so one builder can produce several objects that share earlier settings.
         */
        public EChipData build() {
            return new EChipData(this);
        }

        public EChipDataBuilder dateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        public EChipDataBuilder dateOfExpiration(String dateOfExpiration) {
            this.dateOfExpiration = dateOfExpiration;
            return this;
        }

        public EChipDataBuilder documentNumber(String documentNumber) {
            this.documentNumber = documentNumber;
            return this;
        }

        public EChipDataBuilder gender(String gender) {
            this.gender = gender;
            return this;
        }

        public EChipDataBuilder issuingOrganization(String issuingOrganization) {
            this.issuingOrganization = issuingOrganization;
            return this;
        }

        public EChipDataBuilder nameOfHolder(String nameOfHolder) {
            this.nameOfHolder = nameOfHolder;
            return this;
        }

        public EChipDataBuilder nationality(String nationality) {
            this.nationality = nationality;
            return this;
        }

        public EChipDataBuilder nfcVerificationKey(int nfcVerificationKey) {
            this.nfcVerificationKey = nfcVerificationKey;
            return this;
        }

        public EChipDataBuilder optionalData(String optionalData) {
            this.optionalData = optionalData;
            return this;
        }
    }
}
