/*
 * Declares a native feature extractor built from two Strings: extractJson takes an image address
 * and a String array, so text can be passed back beside its boolean result.
 */
package com.lorvarex.sdk.wrappers.integrity;

import c.a.a.g.b.FeatureExtractor;

public class Integrity_WrapperJNI {
    public final static native long new_FeatureExtractor__SWIG_1(String jarg1, String jarg2);
    public final static native void delete_FeatureExtractor(long jarg1);
    public final static native boolean FeatureExtractor_extractJson(long jarg1, FeatureExtractor jarg1_, long jarg2, String[] jarg3);
}
