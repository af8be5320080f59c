/*
 * Request model carrying a list of liveness strings, which can only be set through the
 * constructor.
 */
package com.lorvarex.sdk.api.model;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

import java.util.List;

public class LivenessDetails extends BaseDetails
{
    public List<String> livenessData;

    public LivenessDetails(List<String> livenessData)
    {
        setRequestType(RequestType.LIVENESS_DETAILS);
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up here and in getLivenessData.
        this.livenessData = livenessData;
    }

    public List<String> getLivenessData()
    {
        return livenessData;
    }

}
