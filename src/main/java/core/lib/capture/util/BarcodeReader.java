package core.lib.capture.util;

import com.lorvarex.sdk.model.ExtendedBarcodeDataModel;

/**
 * Reads a barcode from an NV21 camera frame. No barcode decoder is joined on this host: every frame
 * reads as no barcode (a model without data), so a barcode step ends by its timeout.
 */
public class BarcodeReader {
    public static ExtendedBarcodeDataModel decode(byte[] frame, int width, int height) {
        return new ExtendedBarcodeDataModel();
    }
}
