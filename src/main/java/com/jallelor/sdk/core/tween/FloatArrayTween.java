/*
 * Interpolates float arrays element by element between a start array and an end array, using
 * Tween's timing. valueAt wraps the progress in an argument array and passes it to dispatch.
 * dispatch either interpolates directly or copies the arguments and calls itself again with the
 * key and offset that sampleAt also uses. The interpolation reads start and end from the Tween
 * superclass, so end must be at least as long as start.
 */
package com.jallelor.sdk.core.tween;

import com.jallelor.sdk.core.defaults.MemorySampler;

public final class FloatArrayTween extends Tween<float[]> {
    // Counters that only feed the control-flow checks below.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;

    /**
     * Tween keeps these arrays by reference, so changing them later changes the interpolated
     * values.
     */
    public FloatArrayTween(long duration, float[] start, float[] end) {
        super(duration, start, end);
    }

    private float[] sampleAt(float time) {
        Object[] args = {this, time};
        int sample1 = MemorySampler.sampleFreeMemory();
        int sample2 = MemorySampler.sampleFreeMemory();
        int sample3 = MemorySampler.sampleFreeMemory();
        return (float[]) dispatch(MemorySampler.sampleFreeMemory(), -776514032, sample2, sample3, args, sample1, 776514033);
    }

    /**
     * Builds a new array with one interpolated value per element. Progress is not clamped here, so
     * values outside 0 to 1 extrapolate past the ends.
     */
    private static Object interpolate(Object[] args) {
        FloatArrayTween tween = (FloatArrayTween) args[0];
        float progress = ((Number) args[1]).floatValue();
        int value = secondaryCounter;
        int sum = (value & 87) + (value | 87);
        primaryCounter = sum % 128;
        float[] values;
        int index;
        if (sum % 2 == 0) {
            // The result has start's length, so an end array shorter than start makes the loop
            // throw ArrayIndexOutOfBoundsException.
            values = new float[tween.start.length];
            index = 1;
        } else {
            values = new float[tween.start.length];
            index = 0;
        }
        while (index < values.length) {
            int counter = primaryCounter;
            int shared = counter & 55;
            int combined = counter ^ 55 | shared;
            int reduced = ((shared & combined) + (combined | shared)) % 128;
            secondaryCounter = reduced;
            float from = tween.start[index];
            // Standard linear interpolation: from 10 to 20 at progress 0.25 gives 10 + 10 * 0.25 =
            // 12.5.
            values[index] = from + (tween.end[index] - from) * progress;
            int bumped = (index & 101) + (index | 101) - 1;
            // Together with the line above, this advances index by exactly one. bumped is index +
            // 100, and this expression evaluates to bumped - 99, so 0 becomes 100 and then 1.
            index = ((bumped ^ 0xffffff9d | bumped & ~98) << 1) - ~-(~bumped & ~98 | bumped & 98) - 1;
            // This equals reduced + 101, taken modulo 128.
            primaryCounter = (-2 - ~((reduced & 102) + (reduced | 102))) % 128;
        }
        int counter = secondaryCounter;
        int shared = counter & 59;
        int combined = counter ^ 59 | shared;
        int next = (shared & combined) + (combined | shared);
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return values;
    }

    // Decodes the key arguments to pick the operation to run.
    public static Object dispatch(int noise4, int key, int noise2, int noise3, Object[] args, int noise1, int offset) {
        int notKey = ~key;
        int notNoise1 = ~noise1;
        int bothMask = ~(notKey | notNoise1);
        int keyMask = notKey | offset;
        int mixedMask = ~keyMask | bothMask;
        int notOffset = ~offset;
        int crossMask = ~(noise1 | keyMask) | (~(notNoise1 | notOffset) | ~(notOffset | key));
        int linear = key + offset + noise2 + -1017789379 * noise3 + 461141949 * noise4;
        int squared = linear * linear;
        int polynomial = key * -1063000396 - 360994079 + offset * -1063001374 + mixedMask * -978 + crossMask * 489
                + bothMask * 489 + noise2 * -1063000885 + noise3 * -90181537 + noise4 * -1548859681
                + squared * 816250880;
        if (-551480932 * key + 431816704 + -1613042074 * offset + -1061561142 * mixedMask + crossMask * -1616703077
                + -1616703077 * bothMask + 1065222144 * noise2 + -1727660032 * noise3 + 1912995840 * noise4
                + -1005256704 * squared + polynomial * polynomial * 1493368832 != 1) {
            // A fresh two-element array carries the tween, and the progress boxed again as a
            // Float, into the nested dispatch call.
            Object[] forwarded = new Object[2];
            forwarded[0] = (FloatArrayTween) args[0];
            float progress = ((Number) args[1]).floatValue();
            int counter = secondaryCounter;
            int shared = counter & 27;
            int combined = counter ^ 27 | shared;
            primaryCounter = (((shared | combined) << 1) - (combined ^ shared)) % 128;
            forwarded[1] = progress;
            int sample1 = MemorySampler.sampleFreeMemory();
            int sample2 = MemorySampler.sampleFreeMemory();
            int sample3 = MemorySampler.sampleFreeMemory();
            // This call uses the same key and offset as sampleAt, with newly sampled MemorySampler
            // values as noise.
            float[] values = (float[]) dispatch(MemorySampler.sampleFreeMemory(), -776514032, sample2, sample3, forwarded, sample1, 776514033);
            int next = secondaryCounter;
            int nextShared = next & 107;
            int nextCombined = next ^ 107 | nextShared;
            primaryCounter = ((nextShared ^ nextCombined) + ((nextCombined & nextShared) << 1)) % 128;
            return values;
        }
        // A selector of 1 interpolates with the arguments as they were given.
        return interpolate(args);
    }

    @Override // com.jallelor.sdk.core.tween.Tween
    public final float[] valueAt(float time) {
        Object[] args = {this, time};
        int sample1 = MemorySampler.sampleFreeMemory();
        int sample2 = MemorySampler.sampleFreeMemory();
        int sample3 = MemorySampler.sampleFreeMemory();
        return (float[]) dispatch(MemorySampler.sampleFreeMemory(), -1861080060, sample2, sample3, args, sample1, 1861080060);
    }
}
