/*
 * Binds Java to a native document preflight library, and every member is a static native method
 * with no Java logic of its own. Result types from the imported proxy package are read one field
 * at a time: each getter takes the object's native address plus the proxy itself, and each type
 * has a delete call that frees the native memory behind an address. A large group of no-argument
 * getters returns fixed tuning values from the native side, such as thresholds, kernel sizes,
 * aspect ratios and sensor factors. The remaining calls run checks on an image address and return
 * result addresses, or change settings held by the native library.
 */
package com.lorvarex.sdk.wrappers.preflight;

import c.a.a.g.e.BrightnessCheckResult;
import c.a.a.g.e.CornerFit;
import c.a.a.g.e.DebugTimes;
import c.a.a.g.e.DocumentCheckResult;
import c.a.a.g.e.EdgeFit;
import c.a.a.g.e.EdgeFitResult;
import c.a.a.g.e.Face;
import c.a.a.g.e.FaceFitResult;
import c.a.a.g.e.FocusCheckResult;
import c.a.a.g.e.Point;
import c.a.a.g.e.Size;

/**
 * The class has no library-loading code of its own, so the native library has to be loaded before
 * the first call here, or the JVM throws UnsatisfiedLinkError.
 */
public class Preflight_WrapperJNI {
    /**
     * In the SWIG convention these calls follow, the long is the raw native address and the proxy
     * passed beside it is there only to keep that proxy reachable during the call, so garbage
     * collection cannot reclaim it while native code is still reading.
     */
    public final static native float Point_x_get(long jarg1, Point jarg1_);
    public final static native float Point_y_get(long jarg1, Point jarg1_);
    /**
     * Frees the native Point at this address, after which the same address must not be passed to a
     * Point getter again.
     */
    public final static native void delete_Point(long jarg1);
    /**
     * Size is the only type in this file with setters and a constructor: new_Size returns the
     * address of a native Size whose width and height can then be written and read back as floats.
     */
    public final static native void Size_width_set(long jarg1, Size jarg1_, float jarg2);
    public final static native float Size_width_get(long jarg1, Size jarg1_);
    public final static native void Size_height_set(long jarg1, Size jarg1_, float jarg2);
    public final static native float Size_height_get(long jarg1, Size jarg1_);
    public final static native long new_Size();
    public final static native void delete_Size(long jarg1);
    /**
     * EdgeFit exposes one read-only boolean per side, and CornerFit below does the same for each
     * corner.
     */
    public final static native boolean EdgeFit_top_get(long jarg1, EdgeFit jarg1_);
    public final static native boolean EdgeFit_bottom_get(long jarg1, EdgeFit jarg1_);
    public final static native boolean EdgeFit_left_get(long jarg1, EdgeFit jarg1_);
    public final static native boolean EdgeFit_right_get(long jarg1, EdgeFit jarg1_);
    public final static native void delete_EdgeFit(long jarg1);
    /**
     * Constants like these are fetched from native code on every call rather than fixed in Java,
     * so their values always match whichever native library is loaded.
     */
    public final static native int ANGLE_HORIZONTAL_get();
    public final static native int ANGLE_VERTICAL_get();
    public final static native boolean CornerFit_topLeft_get(long jarg1, CornerFit jarg1_);
    public final static native boolean CornerFit_topRight_get(long jarg1, CornerFit jarg1_);
    public final static native boolean CornerFit_bottomLeft_get(long jarg1, CornerFit jarg1_);
    public final static native boolean CornerFit_bottomRight_get(long jarg1, CornerFit jarg1_);
    public final static native long new_CornerFit();
    public final static native void delete_CornerFit(long jarg1);
    /**
     * These return addresses, not values, so wrap them in Point and Size proxies and read x, y,
     * width and height through the getters above.
     */
    public final static native long Face_point_get(long jarg1, Face jarg1_);
    public final static native long Face_size_get(long jarg1, Face jarg1_);
    public final static native void delete_Face(long jarg1);
    /**
     * Reading a face box takes three native hops: from this result to its Face, from the Face to
     * its Point and Size, and then to the float fields.
     */
    public final static native boolean FaceFitResult_isFound_get(long jarg1, FaceFitResult jarg1_);
    public final static native long FaceFitResult_face_get(long jarg1, FaceFitResult jarg1_);
    public final static native void delete_FaceFitResult(long jarg1);
    /**
     * Both halves of an edge result come back as separate addresses, one for the side flags and
     * one for the corner flags, each read through its own proxy.
     */
    public final static native long EdgeFitResult_edgeFit_get(long jarg1, EdgeFitResult jarg1_);
    public final static native long EdgeFitResult_cornerFit_get(long jarg1, EdgeFitResult jarg1_);
    public final static native void delete_EdgeFitResult(long jarg1);
    /**
     * Target sizes and sensor factors here, and aspect ratios further down, are grouped per
     * document type, and all are doubles read from native code.
     */
    public final static native double TARGET_SIZE_get();
    public final static native double A4_SENSOR_FACTOR_get();
    public final static native double A4_AND_US_LETTER_TARGET_SIZE_get();
    public final static native double ANY_SENSOR_FACTOR_get();
    public final static native double PASSPORT_SENSOR_FACTOR_get();
    public final static native double US_LETTER_SENSOR_FACTOR_get();
    public final static native double ID_SENSOR_FACTOR_get();
    public final static native double GREEN_BOOK_SENSOR_FACTOR_get();
    public final static native double ANDROID_TARGET_SIZE_get();
    /**
     * DocumentCheckResult sits at the top of the result tree: pass is a plain boolean, while the
     * cropped matrix, edge fit, face fit, focus and brightness results all come back as addresses
     * to wrap in their own proxies.
     */
    public final static native boolean DocumentCheckResult_pass_get(long jarg1, DocumentCheckResult jarg1_);
    public final static native long DocumentCheckResult_croppedMat_get(long jarg1, DocumentCheckResult jarg1_);
    public final static native long DocumentCheckResult_edgeFitResult_get(long jarg1, DocumentCheckResult jarg1_);
    public final static native long DocumentCheckResult_faceFitResult_get(long jarg1, DocumentCheckResult jarg1_);
    public final static native long DocumentCheckResult_focusCheckResult_get(long jarg1, DocumentCheckResult jarg1_);
    public final static native long DocumentCheckResult_brightnessCheckResult_get(long jarg1, DocumentCheckResult jarg1_);
    public final static native void delete_DocumentCheckResult(long jarg1);
    /**
     * Brightness is reported as three separate booleans rather than one value, so a caller has to
     * test each flag; nothing in this binding ties them together.
     */
    public final static native boolean BrightnessCheckResult_isNormal_get(long jarg1, BrightnessCheckResult jarg1_);
    public final static native boolean BrightnessCheckResult_isTooLight_get(long jarg1, BrightnessCheckResult jarg1_);
    public final static native boolean BrightnessCheckResult_isTooDark_get(long jarg1, BrightnessCheckResult jarg1_);
    public final static native void delete_BrightnessCheckResult(long jarg1);
    public final static native boolean FocusCheckResult_isInFocus_get(long jarg1, FocusCheckResult jarg1_);
    public final static native void delete_FocusCheckResult(long jarg1);
    /**
     * DebugTimes holds one double per check stage (focus, brightness, edge, face and document),
     * and getTimesOfLastCheck below returns the address of one.
     */
    public final static native double DebugTimes_focus_get(long jarg1, DebugTimes jarg1_);
    public final static native double DebugTimes_brightness_get(long jarg1, DebugTimes jarg1_);
    public final static native double DebugTimes_edge_get(long jarg1, DebugTimes jarg1_);
    public final static native double DebugTimes_face_get(long jarg1, DebugTimes jarg1_);
    public final static native double DebugTimes_document_get(long jarg1, DebugTimes jarg1_);
    public final static native void delete_DebugTimes(long jarg1);
    /**
     * Corner and side indices are ints that exist only on the native side, so compare against
     * these getters rather than literal numbers.
     */
    public final static native int CORNERS_OFFSET_get();
    public final static native int TOP_LEFT_get();
    public final static native int TOP_RIGHT_get();
    public final static native int BOTTOM_RIGHT_get();
    public final static native int BOTTOM_LEFT_get();
    public final static native int TOP_get();
    public final static native int BOTTOM_get();
    public final static native int LEFT_get();
    public final static native int RIGHT_get();
    /**
     * Down to the check functions, each getter exposes one native tuning parameter. They are
     * read-only from Java, so changing one means changing the native library.
     */
    public final static native double RESIZED_IMAGE_SIZE_get();
    public final static native double RESIZED_EDGE_SIZE_get();
    public final static native int BLUR_get();
    public final static native int BLACK_HAT_KERNEL_get();
    public final static native int DARK_RANGE_MIN_get();
    public final static native int DARK_RANGE_MAX_get();
    public final static native int BRIGHT_RANGE_MIN_get();
    public final static native int BRIGHT_RANGE_MAX_get();
    public final static native double RGB_THRESHOLD_get();
    public final static native double NON_ZERO_THRESHOLD_get();
    public final static native int CONTRAST_INTEGRATION_RANGE_MIN_get();
    public final static native int CONTRAST_INTEGRATION_RANGE_MAX_get();
    public final static native double DEFAULT_CONTRAST_DEPENDENCE_get();
    public final static native double MIN_CONTRAST_DEPENDENCE_get();
    public final static native double MAX_CONTRAST_DEPENDENCE_get();
    public final static native double BRIGHTNESS_CHECKER_MATRIX_HEIGHT_get();
    public final static native double THRESHOLD_TOO_BRIGHT_MIN_get();
    public final static native double THRESHOLD_TOO_BRIGHT_MAX_get();
    public final static native double THRESHOLD_TOO_DARK_MIN_get();
    public final static native double THRESHOLD_TOO_DARK_MAX_get();
    public final static native double ANGLE_BETWEEN_VEC_TOLERANCE_get();
    public final static native double AR_TOLERANCE_get();
    public final static native int MAX_VALUE_get();
    public final static native int GRADIENT_HEIGHT_get();
    public final static native int GRADIENT_WIDTH_get();
    public final static native int ERODE_HEIGHT_get();
    public final static native int ERODE_WIDTH_get();
    public final static native int CLOSE_HEIGHT_get();
    public final static native int CLOSE_WIDTH_ADDITIONAL_get();
    public final static native int CLOSE_WIDTH_get();
    public final static native double MATRIX_WIDTH_get();
    public final static native double MATRIX_HEIGHT_get();
    public final static native double SIZE_SHIFT_get();
    public final static native double MIN_LINE_LENGHT_get();
    public final static native double SCALE_FACTOR_get();
    public final static native int MIN_NEIGHBORS_get();
    public final static native double PARALLEL_VEC_TOLERANCE_get();
    public final static native double HEIGHT_SCALE_FOR_FRONTAL_CAMERA_get();
    public final static native double WIDTH_SCALE_FOR_FRONTAL_CAMERA_get();
    public final static native double MIN_DOCUMENT_OCCUPANCY_RATE_get();
    public final static native double MAX_DOCUMENT_OCCUPANCY_RATE_get();
    public final static native double MAX_ASPECT_RATIO_get();
    public final static native double MIN_ASPECT_RATIO_get();
    public final static native double MIN_FACE_SIZE_FOR_FRONTAL_CAMERA_get();
    public final static native double MAX_FACE_SIZE_FOR_FRONTAL_CAMERA_get();
    public final static native double MIN_DOCUMENT_SIZE_get();
    /**
     * LIB_VERSION is the only String constant, so it can be logged to pair a Java build with the
     * native library it actually loaded.
     */
    public final static native String LIB_VERSION_get();
    public final static native double PASSPORT_ASPECT_RATIO_get();
    public final static native double A4_ASPECT_RATIO_get();
    public final static native double GREEN_BOOK_ASPECT_RATIO_get();
    public final static native double US_LETTER_ASPECT_RATIO_get();
    public final static native double ANY_DOCUMENT_ASPECT_RATIO_get();
    public final static native double ID_ASPECT_RATIO_get();
    public final static native int DEFAULT_HEIGHT_get();
    public final static native double EDGE_DETECTOR_MATRIX_HEIGHT_get();
    public final static native double HOUGH_LINES_THRESHOLD_get();
    public final static native int EDGES_DEVIATION_get();
    public final static native int LINES_THRESHOLD_get();
    public final static native double FACE_DETECTOR_MATRIX_HEIGHT_get();
    public final static native double FACE_WIDTH_MULTIPLIER_get();
    public final static native double MIN_FACE_SIZE_FOR_PASSPORT_get();
    public final static native double MAX_FACE_SIZE_FOR_PASSPORT_get();
    public final static native int MIN_FACE_SIZE_GENERIC_get();
    public final static native int MAX_FACE_SIZE_GENERIC_get();
    public final static native double MIN_FACE_SIZE_FOR_DRIVING_LICENSES_get();
    public final static native double MAX_FACE_SIZE_FOR_DRIVING_LICENSES_get();
    public final static native double MIN_FACE_SIZE_FOR_GREEN_BOOK_get();
    public final static native double MAX_FACE_SIZE_FOR_GREEN_BOOK_get();
    /**
     * Takes an image address, an int and two boolean options, and returns a long address that Java
     * has to wrap in the matching result proxy before reading it and later free with that type's
     * delete call.
     */
    public final static native long checkDocument__SWIG_1(long jarg1, int jarg2, boolean jarg3, boolean jarg4);
    public final static native long checkBrightness__SWIG_0(long jarg1);
    /**
     * Face detection takes an image address and two ints and, like the document check, hands back
     * an address rather than a Java object.
     */
    public final static native long detectFace__SWIG_0(long jarg1, int jarg2, int jarg3);
    /**
     * These setters take no object handle, so whatever they set is held by the native library
     * itself rather than by any proxy or result.
     */
    public final static native void setFaceCascadePath(String jarg1);
    public final static native void setFocusSensitivity(double jarg1);
    public final static native double DEFAULT_FOCUS_TOLERANCE_get();
    /**
     * initPreflight and purgePreflight are process-wide calls with no handle, acting on native
     * state that Java code cannot see.
     */
    public final static native void initPreflight(int jarg1);
    /**
     * The GB, DL, PASSPORT and CHE_DL prefixes group kernel and size parameters by document
     * family. Each read crosses into native code, so a hot loop may want to keep the value in a
     * local.
     */
    public final static native int BINARIZED_IMAGE_HEIGHT_get();
    public final static native int GB_DILATE_WIDTH_get();
    public final static native int GB_DILATE_HEIGHT_get();
    public final static native double MAX_GREEN_BOOK_TEXT_HEIGHT_get();
    public final static native double MIN_GREEN_BOOK_TEXT_HEIGHT_get();
    public final static native int DL_DILATE_WIDTH_get();
    public final static native int DL_DILATE_HEIGHT_get();
    public final static native int PASSPORT_ERODE_WIDTH_get();
    public final static native int PASSPORT_ERODE_HEIGHT_get();
    public final static native int PASSPORT_DILATE_WIDTH_get();
    public final static native int PASSPORT_DILATE_HEIGHT_get();
    public final static native int PASSPORT_BLUR_get();
    public final static native int PASSPORT_DILATE_WIDTH_ADDITIONAL_get();
    public final static native int PASSPORT_DILATE_HEIGHT_ADDITIONAL_get();
    public final static native double MAX_PASSPORT_MRZ_WIDTH_get();
    public final static native double MIN_PASSPORT_MRZ_WIDTH_get();
    public final static native double MAX_PASSPORT_TEXT_HEIGHT_get();
    public final static native double MIN_PASSPORT_TEXT_HEIGHT_get();
    public final static native int MAX_HEIGHT_SHIFT_FOR_CONCAT_RECTS_get();
    public final static native int MAX_POINT_SHIFT_FOR_CONCAT_RECTS_get();
    public final static native int MAX_WIDTH_SHIFT_FOR_CONCAT_RECTS_get();
    public final static native int CHE_DL_ERODE_WIDTH_get();
    public final static native int CHE_DL_ERODE_HEIGHT_get();
    public final static native int CHE_DL_DILATE_WIDTH_get();
    public final static native int CHE_DL_DILATE_HEIGHT_get();
    public final static native int EDGE_BLUR_K_SIZE_get();
    public final static native double MAX_DL_TEXT_HEIGHT_get();
    public final static native double MIN_TEXT_HEIGHT_get();
    public final static native double MIN_CHE_DL_MRZ_WIDTH_get();
    public final static native double CHE_DL_SIZE_SHIFT_get();
    /**
     * Takes no argument, so the DebugTimes address it returns comes from state kept inside the
     * native library, not from any result passed in.
     */
    public final static native long getTimesOfLastCheck();
    public final static native void purgePreflight();
    public final static native double TOLERANCE_DEVIDER_VALUE_get();
}
