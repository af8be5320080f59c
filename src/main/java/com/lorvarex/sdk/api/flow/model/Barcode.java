/*
 * Holds the decoded fields of one document barcode as plain strings. These cover identity, names
 * with alias and truncation markers, physical description, address, document dates and issuer, and
 * audit and inventory values. Nothing is parsed or validated here, so each field keeps whatever
 * text the decoder produced and stays null if never set. Each field is public and also has a
 * getter and setter that read or write it directly.
 */
package com.lorvarex.sdk.api.flow.model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java derives the id from the class shape.
 * Adding, removing or renaming a field changes that id, and instances serialized before the change
 * then fail to deserialize.
 */
public class Barcode implements Serializable {
    public String auditInformation;
    public String city;
    public String customerId;
    /**
     * dateOfBirth, expirationDate and issueDate are strings in whatever format the source
     * supplied, so comparing them as strings does not reliably order the dates.
     */
    public String dateOfBirth;
    public String documentId;
    public String expirationDate;
    public String eyeColor;
    public String firstName;
    /**
     * First and last names each have an alias and a truncation field, the middle name has only a
     * truncation field, and suffixAlias sits apart from nameSuffix. Nothing here keeps these
     * fields consistent with the names they qualify.
     */
    public String firstNameAlias;
    public String firstNameTruncation;
    public String gender;
    public String hairColor;
    /**
     * Height is text rather than a number, so any unit or format from the source passes through
     * unchanged.
     */
    public String height;
    public String inventoryControl;
    public String issueDate;
    /**
     * issuingCountry and placeOfBirth are free text; no code format is enforced.
     */
    public String issuingCountry;
    public String lastName;
    public String lastNameAlias;
    public String lastNameTruncation;
    public String middleName;
    public String middleNameTruncation;
    public String nameSuffix;
    public String placeOfBirth;
    /**
     * The address spans streetAddress, secondStreetAddress, city, state and postalCode. postalCode
     * is a string, so leading zeros and letters survive.
     */
    public String postalCode;
    public String secondStreetAddress;
    public String state;
    public String streetAddress;
    public String suffixAlias;

    /**
     * The getters and setters below add no logic; reading or assigning the public field directly
     * has the same effect.
     */
    public String getAuditInformation() {
        return auditInformation;
    }

    public String getCity() {
        return city;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstNameAlias() {
        return firstNameAlias;
    }

    public String getFirstNameTruncation() {
        return firstNameTruncation;
    }

    public String getGender() {
        return gender;
    }

    public String getHairColor() {
        return hairColor;
    }

    public String getHeight() {
        return height;
    }

    public String getInventoryControl() {
        return inventoryControl;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameAlias() {
        return lastNameAlias;
    }

    public String getLastNameTruncation() {
        return lastNameTruncation;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMiddleNameTruncation() {
        return middleNameTruncation;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getSecondStreetAddress() {
        return secondStreetAddress;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getSuffixAlias() {
        return suffixAlias;
    }

    public void setAuditInformation(String auditInformation) {
        this.auditInformation = auditInformation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setEyeColor(String eyeColor) {
        this.eyeColor = eyeColor;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstNameAlias(String firstNameAlias) {
        this.firstNameAlias = firstNameAlias;
    }

    public void setFirstNameTruncation(String firstNameTruncation) {
        this.firstNameTruncation = firstNameTruncation;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHairColor(String hairColor) {
        this.hairColor = hairColor;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setInventoryControl(String inventoryControl) {
        this.inventoryControl = inventoryControl;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssuingCountry(String issuingCountry) {
        this.issuingCountry = issuingCountry;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNameAlias(String lastNameAlias) {
        this.lastNameAlias = lastNameAlias;
    }

    public void setLastNameTruncation(String lastNameTruncation) {
        this.lastNameTruncation = lastNameTruncation;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMiddleNameTruncation(String middleNameTruncation) {
        this.middleNameTruncation = middleNameTruncation;
    }

    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setSecondStreetAddress(String secondStreetAddress) {
        this.secondStreetAddress = secondStreetAddress;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setSuffixAlias(String suffixAlias) {
        this.suffixAlias = suffixAlias;
    }
}
