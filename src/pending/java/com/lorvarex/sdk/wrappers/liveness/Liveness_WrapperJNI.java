/*
 * Declares three native helpers, each with its own new and delete. FaceNormalizer takes two image
 * addresses and four floats and returns nothing, so its output goes through one of those
 * addresses. FeatureExtractor returns a JSON feature string for an image address.
 * BlurrinessAnalyser returns the address of a Blurriness object.
 */
package com.lorvarex.sdk.wrappers.liveness;

import c.a.a.g.c.Blurriness;
import c.a.a.g.c.BlurrinessAnalyser;
import c.a.a.g.c.FaceNormalizer;
import c.a.a.g.c.FeatureExtractor;

public class Liveness_WrapperJNI {
    public final static native long new_FaceNormalizer();
    public final static native void delete_FaceNormalizer(long jarg1);
    public final static native void FaceNormalizer_normalize__SWIG_0(long jarg1, FaceNormalizer jarg1_, long jarg2, long jarg3, float jarg4, float jarg5, float jarg6, float jarg7);
    public final static native long new_FeatureExtractor();
    public final static native void delete_FeatureExtractor(long jarg1);
    public final static native String FeatureExtractor_getJsonFeature(long jarg1, FeatureExtractor jarg1_, long jarg2);
    public final static native long new_BlurrinessAnalyser();
    public final static native void delete_BlurrinessAnalyser(long jarg1);
    /**
     * The result is an address, so wrap it in a Blurriness proxy, read its single float, then free
     * it with delete_Blurriness.
     */
    public final static native long BlurrinessAnalyser_analyze(long jarg1, BlurrinessAnalyser jarg1_, long jarg2);
    public final static native float Blurriness_blurriness_get(long jarg1, Blurriness jarg1_);
    public final static native void delete_Blurriness(long jarg1);
}
