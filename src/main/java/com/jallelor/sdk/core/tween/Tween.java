/*
 * Tracks a timed transition between a start value and an end value, and reports the value for the
 * time elapsed since the last restart. restart records the wall-clock start through markStart, and
 * current computes the value through computeCurrent. Both are reached through dispatch, which
 * picks one of the two from a key and an offset plus Sample values. Subclasses supply valueAt,
 * which turns a fraction of the duration into a value.
 */
package com.jallelor.sdk.core.tween;

import com.jallelor.sdk.core.defaults.Sample;

public abstract class Tween<T> {
    // Counters that only feed the control-flow checks below.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    final T end;
    final T start;
    private final long duration;
    /**
     * A value of -1 means not started, and current returns start until restart sets this field.
     */
    private long startTime = -1;

    public Tween(long duration, T start, T end) {
        this.duration = duration;
        this.start = start;
        this.end = end;
    }

    private static Object computeCurrent(Object[] args) {
        Tween<?> tween = (Tween<?>) args[0];
        int value = primaryCounter;
        int sum = ((value | 117) << 1) - (value ^ 117);
        int reduced = sum % 128;
        secondaryCounter = reduced;
        running: {
            if (sum % 2 != 0) {
                long startTime = tween.startTime;
                int trap = 21 / 0;
                if (startTime != -1L) {
                    break running;
                }
            } else if (tween.startTime != -1L) {
                break running;
            }
            int next = ((reduced | 37) << 1) - (reduced ^ 37);
            primaryCounter = next % 128;
            if (next % 2 == 0) {
                Object start = tween.start;
                throw null;
            }
            // With no recorded start time, the start value is returned without calling valueAt.
            return tween.start;
        }
        // Elapsed time is capped at duration, so the fraction is at most 1. With a duration of 400
        // ms, 100 ms elapsed gives 0.25 and 1000 ms gives 1.0. A duration of 0 gives 0f / 0, which
        // is NaN.
        Object value2 = tween.valueAt((float) Math.min(System.currentTimeMillis() - tween.startTime, tween.duration) / tween.duration);
        int counter = secondaryCounter;
        int next = (counter ^ 103) + ((counter & 103) << 1);
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value2;
    }

    private static Object markStart(Object[] args) {
        Tween<?> tween = (Tween<?>) args[0];
        int value = primaryCounter;
        int shared = value & 21;
        int sum = ((value | 21) & ~shared) - ~-(-(shared << 1)) - 1;
        secondaryCounter = sum % 128;
        if (sum % 2 != 0) {
            tween.startTime = System.currentTimeMillis();
            throw null;
        }
        // Each call resets the start time, so a running transition begins again from start.
        tween.startTime = System.currentTimeMillis();
        return null;
    }

    // Decodes the key arguments to pick the operation to run.
    public static Object dispatch(int noise2, int noise4, int key, int offset, Object[] args, int noise3, int noise1) {
        int lowMask = ~(~noise1 | offset | key);
        int highMask = noise1 | (offset | key);
        int sharedMask = ~(~offset | ~key) | lowMask;
        int linear = offset + key + noise2 + 1512347918 * noise3 + 2033855975 * noise4;
        int squared = linear * linear;
        int polynomial = offset * 1848112433 - 751391395 + key * 1848112433 + lowMask * -92 + highMask * 46 + sharedMask * 46
                + noise2 * 1848112479 + noise3 * -818859470 + noise4 * -357164103 + squared * 1740046336;
        // A selector of 1 records the start time, and any other value computes the current value.
        if (offset * 1295388527 - 26148864 + 1295388527 * key + 2139102940 * lowMask + highMask * 1077932178
                + 1077932178 * sharedMask + -1921646592 * noise2 + 1114898432 * noise3 + 1668939776 * noise4
                + 346619904 * squared + polynomial * polynomial * 1721171968 != 1) {
            return computeCurrent(args);
        }
        return markStart(args);
    }

    @SuppressWarnings("unchecked")
    public final T current() {
        Object[] args = {this};
        int sample1 = Sample.nextValue();
        int sample2 = Sample.nextValue();
        int sample3 = Sample.nextValue();
        return (T) dispatch(sample2, Sample.nextValue(), -1863319478, 1863319478, args, sample3, sample1);
    }

    /**
     * Receives the elapsed fraction computed in computeCurrent.
     */
    public abstract T valueAt(float f);

    public final void restart() {
        Object[] args = {this};
        int sample1 = Sample.nextValue();
        int sample2 = Sample.nextValue();
        int sample3 = Sample.nextValue();
        dispatch(sample2, Sample.nextValue(), -1807234361, 1807234362, args, sample3, sample1);
    }
}
