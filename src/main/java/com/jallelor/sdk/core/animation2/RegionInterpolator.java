package com.jallelor.sdk.core.animation2;

import android.graphics.RectF;

/**
 * Smooths a region across frames: each edge is a DecayingValue with the given time constant.
 * Empty (null) until the first region, and again after reset.
 */
public final class RegionInterpolator {
    private final DecayingValue left;
    private final DecayingValue top;
    private final DecayingValue right;
    private final DecayingValue bottom;

    public RegionInterpolator(double timeConstant) {
        left = new DecayingValue(timeConstant);
        top = new DecayingValue(timeConstant);
        right = new DecayingValue(timeConstant);
        bottom = new DecayingValue(timeConstant);
    }

    public void reset() {
        left.reset();
        top.reset();
        right.reset();
        bottom.reset();
    }

    public RectF smooth(RectF region) {
        left.smooth((double) region.left);
        top.smooth((double) region.top);
        right.smooth((double) region.right);
        bottom.smooth((double) region.bottom);
        return getValue();
    }

    public RectF getValue() {
        if (left.getValue() == null) {
            return null;
        }
        return new RectF(left.getValue().floatValue(), top.getValue().floatValue(),
                right.getValue().floatValue(), bottom.getValue().floatValue());
    }
}
