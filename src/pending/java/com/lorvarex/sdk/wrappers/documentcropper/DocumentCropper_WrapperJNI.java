/*
 * Declares the native calls for finding and then catching a document in an image. A
 * DocumentDetector is built from one boolean, and its detect call takes an image address and two
 * ints and returns a DocumentDetectorResult, which carries an accuracy int and four corner
 * DCPoints. A DocumentCatcher is built from a String, and catchDocument takes an image address
 * together with that detector result, so detection has to run before catching. Each native object
 * here has its own delete call.
 */
package com.lorvarex.sdk.wrappers.documentcropper;

import c.a.a.g.a.DCPoint;
import c.a.a.g.a.DocumentCatcher;
import c.a.a.g.a.DocumentCatcherResult;
import c.a.a.g.a.DocumentDetector;
import c.a.a.g.a.DocumentDetectorResult;

public class DocumentCropper_WrapperJNI {
    public final static native long new_DocumentCatcher__SWIG_1(String jarg1);
    public final static native void delete_DocumentCatcher(long jarg1);
    /**
     * jarg3 and jarg3_ are the detector result's address and its proxy, passed together so the
     * proxy stays reachable for the whole call.
     */
    public final static native long DocumentCatcher_catchDocument__SWIG_1(long jarg1, DocumentCatcher jarg1_, long jarg2, long jarg3, DocumentDetectorResult jarg3_, int jarg4, boolean jarg5);
    public final static native void DocumentCatcher_reset(long jarg1, DocumentCatcher jarg1_);
    public final static native boolean DocumentCatcherResult_pass_get(long jarg1, DocumentCatcherResult jarg1_);
    public final static native long DocumentCatcherResult_document_get(long jarg1, DocumentCatcherResult jarg1_);
    public final static native void delete_DocumentCatcherResult(long jarg1);
    public final static native long new_DocumentDetector__SWIG_0(boolean jarg1);
    public final static native void delete_DocumentDetector(long jarg1);
    public final static native long DocumentDetector_detect__SWIG_0(long jarg1, DocumentDetector jarg1_, long jarg2, int jarg3, int jarg4);
    public final static native int DocumentDetectorResult_predictedAccuracy_get(long jarg1, DocumentDetectorResult jarg1_);
    public final static native int DCPoint_x_get(long jarg1, DCPoint jarg1_);
    public final static native int DCPoint_y_get(long jarg1, DCPoint jarg1_);
    /**
     * Corners come back as DCPoint addresses with int coordinates, unlike the float Point used by
     * preflight.
     */
    public final static native long DocumentDetectorResult_tr_get(long jarg1, DocumentDetectorResult jarg1_);
    public final static native long DocumentDetectorResult_tl_get(long jarg1, DocumentDetectorResult jarg1_);
    public final static native long DocumentDetectorResult_br_get(long jarg1, DocumentDetectorResult jarg1_);
    public final static native long DocumentDetectorResult_bl_get(long jarg1, DocumentDetectorResult jarg1_);
    public final static native void delete_DocumentDetectorResult(long jarg1);
    public final static native void delete_DCPoint(long jarg1);
}
