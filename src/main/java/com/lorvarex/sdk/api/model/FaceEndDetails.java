/*
 * Request model with no fields of its own; only its request type is set.
 */
package com.lorvarex.sdk.api.model;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;

public class FaceEndDetails extends BaseDetails
{
    public FaceEndDetails()
    {
        setRequestType(RequestType.FACE_END_DETAILS);
    }
}
