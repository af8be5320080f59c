package core.lib.capture.util;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lorvarex.sdk.api.flow.model.Barcode;
import com.lorvarex.sdk.model.ExtendedBarcodeDataModel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Reads a barcode from an NV21 camera frame with ZXing, on the frame's luminance (its Y plane): the
 * model's rawData is the decoded text, and where that text is an AAMVA driving-licence or ID-card
 * record, its barcode holds the record's elements that name a Barcode field. A frame without a
 * barcode gives a model without data.
 */
public class BarcodeReader {

    /** An AAMVA record's start: the compliance indicator, the separators and the file type. */
    private static final String AAMVA_HEADER = "@\n\u001e\rANSI ";

    /** The AAMVA element ids of the Barcode fields. */
    private static final Map<String, BiConsumer<Barcode, String>> ELEMENTS = new HashMap<>();

    static {
        ELEMENTS.put("DCJ", Barcode::setAuditInformation);
        ELEMENTS.put("DAI", Barcode::setCity);
        ELEMENTS.put("DAQ", Barcode::setCustomerId);
        ELEMENTS.put("DBB", Barcode::setDateOfBirth);
        ELEMENTS.put("DCF", Barcode::setDocumentId);
        ELEMENTS.put("DBA", Barcode::setExpirationDate);
        ELEMENTS.put("DAY", Barcode::setEyeColor);
        ELEMENTS.put("DAC", Barcode::setFirstName);
        ELEMENTS.put("DBG", Barcode::setFirstNameAlias);
        ELEMENTS.put("DDF", Barcode::setFirstNameTruncation);
        ELEMENTS.put("DBC", Barcode::setGender);
        ELEMENTS.put("DAZ", Barcode::setHairColor);
        ELEMENTS.put("DAU", Barcode::setHeight);
        ELEMENTS.put("DCK", Barcode::setInventoryControl);
        ELEMENTS.put("DBD", Barcode::setIssueDate);
        ELEMENTS.put("DCG", Barcode::setIssuingCountry);
        ELEMENTS.put("DCS", Barcode::setLastName);
        ELEMENTS.put("DBN", Barcode::setLastNameAlias);
        ELEMENTS.put("DDE", Barcode::setLastNameTruncation);
        ELEMENTS.put("DAD", Barcode::setMiddleName);
        ELEMENTS.put("DDG", Barcode::setMiddleNameTruncation);
        ELEMENTS.put("DCU", Barcode::setNameSuffix);
        ELEMENTS.put("DCI", Barcode::setPlaceOfBirth);
        ELEMENTS.put("DAK", Barcode::setPostalCode);
        ELEMENTS.put("DAH", Barcode::setSecondStreetAddress);
        ELEMENTS.put("DAJ", Barcode::setState);
        ELEMENTS.put("DAG", Barcode::setStreetAddress);
        ELEMENTS.put("DBS", Barcode::setSuffixAlias);
    }

    public static ExtendedBarcodeDataModel decode(byte[] frame, int width, int height) {
        ExtendedBarcodeDataModel model = new ExtendedBarcodeDataModel();
        PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            model.rawData = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(luminance))).getText();
        } catch (NotFoundException e) {
            return model;
        }
        if (model.rawData.startsWith(AAMVA_HEADER)) {
            model.barcode = readAamva(model.rawData);
        }
        return model;
    }

    /**
     * The record's elements, each a line (its id, then its value), the first after the header's
     * subfile designators (ten characters each) and its subfile's type.
     */
    private static Barcode readAamva(String record) {
        Barcode barcode = new Barcode();
        int entries = Integer.parseInt(record.substring(AAMVA_HEADER.length() + 10, AAMVA_HEADER.length() + 12));
        for (String element : record.substring(AAMVA_HEADER.length() + 12 + entries * 10 + 2).split("[\r\n]+")) {
            BiConsumer<Barcode, String> field = element.length() > 3 ? ELEMENTS.get(element.substring(0, 3)) : null;
            if (field != null) {
                field.accept(barcode, element.substring(3).trim());
            }
        }
        return barcode;
    }
}
