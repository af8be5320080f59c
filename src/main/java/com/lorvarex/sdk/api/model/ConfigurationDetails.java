/*
 * Request model with no fields of its own; only its request type is set.
 */
package com.lorvarex.sdk.api.model;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class ConfigurationDetails extends BaseDetails
{
    public ConfigurationDetails()
    {
        setRequestType(RequestType.CONFIGURATION_DETAILS);
    }
}
