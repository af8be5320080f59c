/*
 * Request model that carries parsed barcode data and is tagged as a barcode request when it is
 * constructed.
 */
package com.lorvarex.sdk.api.model;

import com.lorvarex.sdk.api.core.RequestType;
import com.lorvarex.sdk.api.model.base.BaseDetails;
import com.lorvarex.sdk.model.ExtendedBarcodeDataModel;

public class BarcodeDetails extends BaseDetails
{
    /**
     * Null until set.
     */
    public ExtendedBarcodeDataModel barcodeData;

    /**
     * Tags every instance through the inherited setRequestType, so the type never needs setting by
     * hand.
     */
    public BarcodeDetails()
    {
        setRequestType(RequestType.BARCODE_DETAILS);
    }

    public ExtendedBarcodeDataModel getBarcodeData()
    {
        return barcodeData;
    }

    public void setBarcodeData(ExtendedBarcodeDataModel barcodeData)
    {
        this.barcodeData = barcodeData;
    }
}
