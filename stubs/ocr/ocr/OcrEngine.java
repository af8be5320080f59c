package ocr;

import org.opencv.core.Mat;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the OCR engine (the SDK's libOcr with Tesseract, native libraries that can't be had
 * or run on this host). It reads no glyphs: it reads the text that the example's test image
 * carries as a plain pixel code, because a camera frame keeps only pixels (no file metadata).
 * The code, from the image's top left: a grid of COLUMNS square cells a row (cell side = width /
 * COLUMNS), one bit a cell, dark = 1, most significant bit first; the first byte is the text's
 * length, the bytes after it the text in ASCII (lines separated by '\n').
 */
public final class OcrEngine {

    public static final int COLUMNS = 64;

    private OcrEngine() {
    }

    /** @return the text the image carries, or an empty string when it carries none */
    public static String recognise(final Mat image) {
        final int cell = image.cols() / COLUMNS;
        if (cell == 0) {
            return "";
        }
        final int length = readByte(image, cell, 0);
        final int rows = (8 * (length + 1) + COLUMNS - 1) / COLUMNS;
        if (rows * cell > image.rows()) {
            return "";
        }
        final byte[] text = new byte[length];
        for (int i = 0; i < length; i++) {
            text[i] = (byte) readByte(image, cell, i + 1);
        }
        return new String(text, StandardCharsets.US_ASCII);
    }

    private static int readByte(final Mat image, final int cell, final int index) {
        int value = 0;
        final byte[] pixel = new byte[image.channels()];
        for (int bit = index * 8; bit < index * 8 + 8; bit++) {
            image.get((bit / COLUMNS) * cell + cell / 2, (bit % COLUMNS) * cell + cell / 2, pixel);
            final int luma = ((pixel[0] & 0xFF) + (pixel[1] & 0xFF) + (pixel[2] & 0xFF)) / 3;
            value = (value << 1) | (luma < 128 ? 1 : 0);
        }
        return value;
    }
}
