package a.a.a.b.d;

import android.content.Context;

import org.opencv.core.Mat;

import java.util.ArrayList;
import java.util.List;

import ocr.OcrEngine;

/**
 * Reads the MRZ of a passport from the image of its data page: the two lines of 44 characters
 * that the OCR finds, in the order they are printed.
 */
public class MrzReader {

    private static final MrzReader INSTANCE = new MrzReader();

    public static MrzReader getInstance() {
        return INSTANCE;
    }

    /**
     * @return the MRZ's two lines joined by '\n', or null when the image holds no two lines of an
     * MRZ
     */
    public String readMrz(final Context context, final Mat image) {
        final List<String> lines = new ArrayList<>();
        for (String line : OcrEngine.recognise(image).split("\n")) {
            // The OCR may read the fillers' gaps as spaces.
            line = line.replace(" ", "").toUpperCase();
            if (line.length() == 44) {
                lines.add(line);
            }
        }
        if (lines.size() < 2) {
            return null;
        }
        return lines.get(lines.size() - 2) + "\n" + lines.get(lines.size() - 1);
    }
}
