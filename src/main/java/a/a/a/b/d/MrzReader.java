package a.a.a.b.d;

import android.content.Context;

import org.opencv.core.Mat;

/**
 * Reads the text of a document image's machine-readable zone. The SDK read it with its native OCR
 * engine (libOcr with Tesseract), which is not on this host; no reader has been joined yet, so a
 * read fails.
 */
public class MrzReader {
    public static MrzReader instance;

    public static synchronized MrzReader getInstance() {
        if (instance == null) {
            instance = new MrzReader();
        }
        return instance;
    }

    public String readMrz(Context context, Mat image) {
        throw new IllegalStateException("No MRZ reader on this host");
    }
}
