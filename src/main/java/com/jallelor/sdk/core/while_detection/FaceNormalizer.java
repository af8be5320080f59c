package com.jallelor.sdk.core.while_detection;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.face2.Face;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the face in a camera bitmap (FaceDetectorAnalyzer), or null where there is none.
 */
public interface FaceNormalizer {
    @Nullable
    Face detectFace(Bitmap bitmap);

    /**
     * The length a face's size is measured against: the bitmap's shorter side (480 for a 640x480
     * frame, as FaceDetectorAnalyzer's example reads).
     */
    static int normalisationFactor(int width, int height) {
        return Math.min(width, height);
    }
}
