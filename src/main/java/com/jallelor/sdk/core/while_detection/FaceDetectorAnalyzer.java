/*
 * Finds at most one face in a bitmap with Android's FaceDetector and turns it into a smoothed
 * Face. detectFace builds a square box around the detected eye midpoint and a size value from the
 * eye distance. It hands both to the instance's FaceRegionProcessor through its dispatcher and
 * returns that result. When no face is found, the eye distance is near zero or the size comes out
 * negative, it makes the same dispatcher call that refresh() makes and returns null. The processor
 * keeps its state between calls, so results depend on the sequence of bitmaps analysed.
 */
package com.jallelor.sdk.core.while_detection;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.jallelor.sdk.core.switch_.SdkComponents;
import com.jallelor.sdk.core.face2.Face;
import com.jallelor.sdk.core.logging.LogTokens;
import com.jallelor.sdk.core.result.Logger;

/**
 * Each instance owns one detector and one processor, so separate instances smooth independently.
 * The static counters below are shared by all instances.
 */
public class FaceDetectorAnalyzer implements FaceNormalizer {
    private static int stepIndex = 1;
    private static int seedCounter = 1;
    private static int pendingStep;
    private static final String TAG = ("👱 " + FaceDetectorAnalyzer.class.getSimpleName());
    private static int seedResult;
    private FaceDetector faceDetector;
    private final FaceRegionProcessor helper = new FaceRegionProcessor();

    static {
        int i = seedCounter;
        int i1 = (i ^ 9 | i & 9) << 1;
        int i2 = -(~i & 9 | i & ~9);
        seedResult = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
    }

    @Override
    public final Face detectFace(Bitmap bitmap) {
        int i = pendingStep + 49;
        stepIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        // The detector is created on first use with the first bitmap's width and height and a
        // limit of one face. Android's findFaces rejects bitmaps of other dimensions, so later
        // calls on the same instance must pass bitmaps of that size.
        if (this.faceDetector == null) {
            this.faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
            int i1 = pendingStep;
            stepIndex = (((i1 | 0x17) << 1) - (i1 ^ 0x17)) % 128;
        }
        // The array length matches the one-face limit; its single slot stays null when nothing is
        // found.
        FaceDetector.Face[] faceArr = new FaceDetector.Face[1];
        // findFaces only accepts RGB_565 bitmaps, so an immutable converted copy is analysed
        // instead of the caller's bitmap.
        Bitmap bitmap1 = bitmap.copy(Bitmap.Config.RGB_565, false);
        this.faceDetector.findFaces(bitmap1, faceArr);
        FaceDetector.Face face = faceArr[0];
        // No face: the processor gets the same dispatcher call that refresh() makes, and null is
        // returned.
        if (face == null) {
            int i1 = stepIndex;
            int i2 = i1 & 0x39;
            int i3 = (i1 | 0x39) & ~i2;
            int i4 = -(-(i2 << 1));
            int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
            pendingStep = i5 % 128;
            if (i5 % 2 == 0) {
                Object[] objArr = {this.helper};
                int token = SdkComponents.nextToken();
                int token1 = SdkComponents.nextToken();
                FaceRegionProcessor.invokeSuspend(SdkComponents.nextToken(), -608870732, 608870733,
                        SdkComponents.nextToken(), token, token1, objArr);
                int i6 = pendingStep;
                int i7 = i6 & ~3 | ~i6 & 3;
                int i8 = (i6 & 3) << 1;
                int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                stepIndex = i9 % 128;
                if (i9 % 2 == 0) {
                    throw null;
                }
                return null;
            }
            Object[] objArr = {this.helper};
            int token = SdkComponents.nextToken();
            int token1 = SdkComponents.nextToken();
            FaceRegionProcessor.invokeSuspend(SdkComponents.nextToken(), -608870732, 608870733,
                    SdkComponents.nextToken(), token, token1, objArr);
            throw null;
        }
        // A near-zero eye distance is treated like a missing face: the same refresh-style call is
        // made, then null is returned.
        if (face.eyesDistance() <= 1.0E-6f) {
            int i1 = pendingStep;
            stepIndex = (((i1 ^ 0x5d | i1 & 0x5d) << 1) - ~-(~i1 & 0x5d | i1 & ~0x5d) - 1) % 128;
            Object[] objArr = {this.helper};
            int token = SdkComponents.nextToken();
            int token1 = SdkComponents.nextToken();
            FaceRegionProcessor.invokeSuspend(SdkComponents.nextToken(), -608870732, 608870733,
                    SdkComponents.nextToken(), token, token1, objArr);
            pendingStep = (-2 - ~(stepIndex + 58)) % 128;
            return null;
        }
        // Example: an eye distance of 40 with a factor of 200 gives d = 40 / 200 * 2.4 = 0.48. The
        // division is done in float because eyesDistance() is a float.
        int normalisationFactor = FaceNormalizer.normalisationFactor(bitmap.getWidth(), bitmap.getHeight());
        // Face size relative to the bitmap, derived from the eye distance
        double d = faceArr[0].eyesDistance() / normalisationFactor * 2.4;
        // The eye distance here is above 1e-6, so d can only be negative when normalisationFactor
        // is negative. That case is logged with the factor and bitmap size, then handled like a
        // missing face.
        if (d < 0.0) {
            Object[] objArr = {TAG,
                    "Negative face size (normalisationFactor=" + normalisationFactor + ", bitmap size[" + bitmap.getWidth() + "," + bitmap.getHeight() + "])"};
            int logToken = LogTokens.next();
            int logToken1 = LogTokens.next();
            int logToken2 = LogTokens.next();
            Logger.dispatch(LogTokens.next(), logToken2, 747757435, -747757432, objArr, logToken, logToken1);
            Object[] objArr1 = {this.helper};
            int token = SdkComponents.nextToken();
            int token1 = SdkComponents.nextToken();
            FaceRegionProcessor.invokeSuspend(SdkComponents.nextToken(), -608870732, 608870733,
                    SdkComponents.nextToken(), token, token1, objArr1);
            int i1 = pendingStep;
            int i2 = i1 & 0x31;
            int i3 = -(-(i1 ^ 0x31 | i2));
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            stepIndex = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return null;
        }
        Object[] objArr = new Object[2];
        // The box is a square whose side is 2.4 times the eye distance, centred on the eye
        // midpoint. For example, eyes 40 apart around (100, 120) give side 96 and the box (52, 72,
        // 148, 168).
        float eyesDistance2 = (float) (faceArr[0].eyesDistance() * 2.4);
        PointF pointF = new PointF();
        faceArr[0].getMidPoint(pointF);
        RectF rectF = new RectF(pointF.x - (eyesDistance2 / 2.0f), pointF.y - (eyesDistance2 / 2.0f), pointF.x + (eyesDistance2 / 2.0f), pointF.y + (eyesDistance2 / 2.0f));
        objArr[0] = this.helper;
        // d becomes the value that transformImpl later reads back through getConfidence() and
        // smooths.
        objArr[1] = new Face(d, rectF);
        int token = SdkComponents.nextToken();
        int token1 = SdkComponents.nextToken();
        // This uses the same selector pair as transform(), so the returned Face carries the
        // processor's smoothed values rather than the raw ones built here.
        Face result = (Face) FaceRegionProcessor.invokeSuspend(SdkComponents.nextToken(),
                1585803451, -1585803451, SdkComponents.nextToken(), token, token1, objArr);
        int i1 = pendingStep;
        stepIndex = (((i1 | 0x69) << 1) - (~i1 & 0x69 | i1 & ~0x69)) % 128;
        return result;
    }
}
