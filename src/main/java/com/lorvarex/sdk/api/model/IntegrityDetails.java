/*
 * Request model carrying one integrity string, tagged as an integrity request on construction.
 */
package com.lorvarex.sdk.api.model;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class IntegrityDetails extends BaseDetails
{
    /**
     * Stored as given; null until set.
     */
    public String integrity;

    public IntegrityDetails()
    {
        setRequestType(RequestType.INTEGRITY_DETAILS);
    }

    public String getIntegrity()
    {
        return integrity;
    }

    public void setIntegrity(String integrity)
    {
        this.integrity = integrity;
    }
}
