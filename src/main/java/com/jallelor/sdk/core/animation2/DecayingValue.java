/*
 * Smooths samples over wall-clock time with exponential weights, keeping the smoothed value, the
 * previous raw sample (stored as trend) and its time; reset clears all three so the next sample
 * seeds them again.
 */
package com.jallelor.sdk.core.animation2;

import java.util.Date;

public final class DecayingValue {

    private final double timeConstant;
    private Double value;
    private Double trend;
    private Date lastTime;

    public DecayingValue(double timeConstant) {
        this.timeConstant = timeConstant;
    }

    public void reset() {
        value = null;
        trend = null;
        lastTime = null;
    }

    public Double getValue() {
        return value;
    }

    public Double smooth(Double newValue) {
        long now = new Date().getTime();

        if (lastTime == null) {
            record(newValue, newValue);
            return value;
        }

        long duration = now - lastTime.getTime();
        // Two samples in the same millisecond leave the value unchanged.
        if (duration == 0) {
            return value;
        }

        double scale = duration / 1000.;
        double timeConstantScaled = scale / timeConstant;

        double v = Math.exp(-timeConstantScaled);
        double m = (1 - v) / (timeConstantScaled);

        // The weights sum to one; for example, 1000 ms with time constant 1 gives v≈0.368 and
        // m≈0.632, so the old value gets 0.368, the previous sample 0.264 and the new sample
        // 0.368.
        double newValueAdjustedByTrend = value * v + trend * (m - v) + newValue * (1 - m);
        record(newValueAdjustedByTrend, newValue);
        return value;

    }

    private void record(double newValue, double trend) {
        value = newValue;
        this.trend = trend;
        lastTime = new Date();
    }
}
