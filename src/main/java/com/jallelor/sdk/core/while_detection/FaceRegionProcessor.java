/*
 * Keeps running smoothed values of a face's size value and bounds across calls. Each transform
 * call feeds the face's getConfidence() value into a DecayingValue and its bounds, when present,
 * into a RegionInterpolator. It then returns a new Face built from both smoothers' current values,
 * while refresh resets both. Both public methods route through the static invokeSuspend, which
 * picks the implementation from its integer arguments and passes along an Object[] whose first
 * element is the processor. The smoothers live on the instance, so every call changes what later
 * transform calls return.
 */
package com.jallelor.sdk.core.while_detection;

import android.graphics.RectF;

import com.jallelor.sdk.core.animation2.DecayingValue;
import com.jallelor.sdk.core.animation2.RegionInterpolator;
import com.jallelor.sdk.core.switch_.SdkComponents;
import com.jallelor.sdk.core.face2.Face;

public final class FaceRegionProcessor {
    private static int stepIndex = 1;
    private static int pendingStep;
    /**
     * Both smoothers are built with 0.2 and hold state across calls; only resetImpl clears them.
     */
    private final DecayingValue smoother = new DecayingValue(0.2d);
    private final RegionInterpolator filter = new RegionInterpolator(0.2d);

    /* Dispatcher: the integer arguments select either the transform or the reset implementation. */
    public static Object invokeSuspend(int i, int i1, int i2, int i3, int i4, int i5, Object[] objArr) {
        int i6 = ~i2;
        int i7 = ~i4;
        int i8 = ~(i6 | i1);
        int i9 = ~(i6 | i7) | i8 | ~(i7 | i1);
        int i10 = i8 | i4;
        int i11 = ~i1;
        int i12 = ~(i4 | (i11 | i2)) | ~(i6 | i11 | i7) | ~(i7 | i2 | i1);
        int i13 = i2 + i1 + i5 + -1329026341 * i + -1277752516 * i3;
        int i14 = i13 * i13;
        int i15 = i2 * 595972471 + 129777640 + i1 * 595971967 + i9 * -504 + i10 * 252 + i12 * 252 + i5 * 595972219
                + i * -1341978823 + i3 * 731850196 + i14 * 1869086720;
        // Only this comparison decides the branch. Here refresh() passes (-608870732, 608870733)
        // and transform() passes (1585803451, -1585803451) as i1 and i2, with the other four
        // arguments drawn from SdkComponents.nextToken(). FaceDetectorAnalyzer reuses the same two
        // pairs.
        if (1212708917 * i2 - 1912602624 + -659060787 * i1 + -1871769704 * i9 + i10 * 935884852 + 935884852 * i12
                + 276824064 * i5 + 494927872 * i + 1577058304 * i3 + -1783103488 * i14 + i15 * i15 * -846725120 != 1) {
            return transformImpl(objArr);
        }
        return resetImpl(objArr);
    }

    /**
     * Expects objArr[0] to be the processor; clears both smoothers and returns null.
     */
    private static Object resetImpl(Object[] objArr) {
        FaceRegionProcessor faceRegionProcessor = (FaceRegionProcessor) objArr[0];
        int i = stepIndex;
        int i1 = i & 0x57;
        int i2 = i1 + (i ^ 0x57 | i1);
        pendingStep = i2 % 128;
        if (i2 % 2 != 0) {
            faceRegionProcessor.smoother.reset();
            faceRegionProcessor.filter.reset();
            int i3 = 49 / 0;
        } else {
            faceRegionProcessor.smoother.reset();
            faceRegionProcessor.filter.reset();
        }
        return null;
    }

    /**
     * Expects objArr[0] to be the processor and objArr[1] to be a non-null Face, whose bounds are
     * read straight away.
     */
    private static Object transformImpl(Object[] objArr) {
        Object[] objArr1 = new Object[2];
        FaceRegionProcessor faceRegionProcessor = (FaceRegionProcessor) objArr[0];
        Object[] objArr2 = new Object[1];
        Object[] objArr3 = new Object[1];
        Face face = (Face) objArr[1];
        objArr3[0] = face;
        int i = pendingStep;
        int i1 = i & 0xd;
        stepIndex = (i1 + (i ^ 0xd | i1)) % 128;
        objArr2[0] = face;
        RectF bounds = face.getBounds();
        objArr1[0] = faceRegionProcessor.smoother;
        objArr1[1] = face.getConfidence();
        // The confidence value is stored in the array and cast back to Double before being folded
        // into the size smoother.
        Double size = faceRegionProcessor.smoother.smooth((Double) objArr1[1]);
        Object[] objArr4 = {face};
        // A Face without bounds updates only the size. The box filter keeps its previous value,
        // and that value is used for the result.
        if (face.getBounds() != null) {
            int i2 = pendingStep;
            int i3 = i2 ^ 0x61;
            int i4 = ((i2 & 0x61 | i3) << 1) - i3;
            stepIndex = i4 % 128;
            if (i4 % 2 == 0) {
                Object[] objArr5 = new Object[2];
                objArr5[0] = faceRegionProcessor.filter;
                objArr5[1] = face.getBounds();
                faceRegionProcessor.filter.smooth((RectF) objArr5[1]);
                throw null;
            }
            Object[] objArr5 = new Object[2];
            objArr5[0] = faceRegionProcessor.filter;
            objArr5[1] = face.getBounds();
            faceRegionProcessor.filter.smooth((RectF) objArr5[1]);
            int i5 = stepIndex;
            int i6 = i5 & 0x65;
            int i7 = i5 ^ 0x65 | i6;
            pendingStep = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;
        }
        Object[] objArr5 = new Object[1];
        // The result is built from the smoothers' current state, not from the incoming Face, so
        // earlier calls influence it.
        double doubleValue = faceRegionProcessor.smoother.getValue().doubleValue();
        RectF filteredBounds = faceRegionProcessor.filter.getValue();
        Face face2 = (Face) (objArr5[0] = new Face(doubleValue, filteredBounds));
        RectF resultBounds = face2.getBounds();
        int i2 = pendingStep;
        int i3 = i2 & 0x21;
        int i4 = -(-(i2 ^ 0x21 | i3));
        stepIndex = ((i3 & i4) + (i4 | i3)) % 128;
        return face2;
    }

    /**
     * Folds face into the running smoothers and returns a new Face built from their updated
     * values.
     */
    public final Face transform(Face face) {
        Object[] objArr = {this, face};
        int token = SdkComponents.nextToken();
        int token1 = SdkComponents.nextToken();
        return (Face) invokeSuspend(SdkComponents.nextToken(), 1585803451, -1585803451,
                SdkComponents.nextToken(), token, token1, objArr);
    }

    /**
     * Resets both smoothers through the dispatcher. FaceDetectorAnalyzer makes the same call
     * whenever it finds no usable face.
     */
    public final void refresh() {
        Object[] objArr = {this};
        int token = SdkComponents.nextToken();
        int token1 = SdkComponents.nextToken();
        invokeSuspend(SdkComponents.nextToken(), -608870732, 608870733, SdkComponents.nextToken(), token,
                token1, objArr);
    }
}
