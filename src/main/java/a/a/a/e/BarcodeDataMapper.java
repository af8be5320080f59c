package a.a.a.e;

import com.lorvarex.sdk.api.flow.enums.BarcodeSide;
import com.lorvarex.sdk.api.flow.model.Barcode;
import com.lorvarex.sdk.api.flow.model.BarcodeData;

public class BarcodeDataMapper {
    public static BarcodeData map(String raw, Barcode barcode, BarcodeSide side) {
        BarcodeData data = new BarcodeData();
        data.setRaw(raw);
        data.setBarcode(barcode);
        data.setSide(side);
        return data;
    }
}
