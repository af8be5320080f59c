/*
 * Request model for data read from a document chip: holder name, document numbers, nationality,
 * gender, issuer, optional data, two dates and an integer result value. Each value is stored
 * exactly as given, with no parsing or validation, and is tagged as a chip request on
 * construction. Strings stay null and paResult stays 0 until their setters are called.
 */
package com.lorvarex.sdk.api.model;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class EChipDetails extends BaseDetails
{
    /**
     * Plain int with no range check; 0 is both the default and any value explicitly set to 0, so
     * the two cannot be told apart.
     */
    public int paResult;
    /**
     * Dates are kept as strings and never parsed, so their format is whatever the caller supplies.
     */
    public String dateOfBirth;
    public String dateOfExpiration;
    public String documentId;
    public String gender;
    public String documentNumber;
    public String issuingOrganization;
    public String nameOfHolder;
    public String nationality;
    /**
     * Null unless the caller sets it.
     */
    public String optionalData;

    public EChipDetails()
    {
        setRequestType(RequestType.ECHIP_DETAILS);
    }

    public String getDateOfBirth()
    {
        return dateOfBirth;
    }

    public String getDateOfExpiration()
    {
        return dateOfExpiration;
    }

    public String getDocumentId()
    {
        return documentId;
    }

    public String getDocumentNumber()
    {
        return documentNumber;
    }

    public String getGender()
    {
        return gender;
    }

    public String getIssuingOrganization()
    {
        return issuingOrganization;
    }

    public String getNameOfHolder()
    {
        return nameOfHolder;
    }

    public String getNationality()
    {
        return nationality;
    }

    public String getOptionalData()
    {
        return optionalData;
    }

    public int getPaResult()
    {
        return paResult;
    }

    public void setDateOfBirth(String dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfExpiration(String dateOfExpiration)
    {
        this.dateOfExpiration = dateOfExpiration;
    }

    public void setDocumentId(String documentId)
    {
        this.documentId = documentId;
    }

    public void setDocumentNumber(String documentNumber)
    {
        this.documentNumber = documentNumber;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setIssuingOrganization(String issuingOrganization)
    {
        this.issuingOrganization = issuingOrganization;
    }

    public void setNameOfHolder(String nameOfHolder)
    {
        this.nameOfHolder = nameOfHolder;
    }

    public void setNationality(String nationality)
    {
        this.nationality = nationality;
    }

    public void setOptionalData(String optionalData)
    {
        this.optionalData = optionalData;
    }

    public void setPaResult(int paResult)
    {
        this.paResult = paResult;
    }
}
