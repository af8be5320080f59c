/*
 * Declares the native extractor for MRZ images: extractMrzTd3Images takes an image address and
 * returns a PassportTd3OcrImages address. From that result a pass flag and two more addresses,
 * mrz1 and mrz2, are read, and each native object is freed with its own delete call.
 */
package com.lorvarex.sdk.wrappers.ocr;

import c.a.a.g.d.PassportTd3OcrImages;
import c.a.a.g.d.LorvarexOCRExtractor;

public class Ocr_WrapperJNI {
    public final static native long new_LorvarexOCRExtractor();
    public final static native void delete_LorvarexOCRExtractor(long jarg1);
    public final static native long LorvarexOCRExtractor_extractMrzTd3Images(long jarg1, LorvarexOCRExtractor jarg1_, long jarg2);
    public final static native boolean PassportTd3OcrImages_pass_get(long jarg1, PassportTd3OcrImages jarg1_);
    public final static native long PassportTd3OcrImages_mrz1_get(long jarg1, PassportTd3OcrImages jarg1_);
    public final static native long PassportTd3OcrImages_mrz2_get(long jarg1, PassportTd3OcrImages jarg1_);
    public final static native void delete_PassportTd3OcrImages(long jarg1);
}
