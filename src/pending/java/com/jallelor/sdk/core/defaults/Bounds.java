/*
 * Keeps a fixed limit, a low/high pair and a running maximum, and routes every read and write
 * through the static dispatch. Dispatch turns its integer arguments into a selector and hands the
 * packed object array to one branch. Each branch casts os[0] back to a Bounds and, for writes,
 * reads Number values from the following slots. Every branch also rewrites the class-wide state
 * and stateSnapshot counters, so calls on any instance advance the same pair.
 */
package com.jallelor.sdk.core.defaults;

import com.jallelor.sdk.core.protection.values.ValueSource;

public final class Bounds {
    /**
     * Shared by every instance; each dispatch path replaces them with a remainder modulo 128 of an
     * earlier counter plus a constant.
     */
    private static int state = 1;
    private static int stateSnapshot;
    /**
     * Starts at 0 because it has no initialiser; raiseHighest replaces it only with a strictly
     * larger value, so negative inputs leave it at 0.
     */
    private int highest;
    private final int limit;
    /**
     * Both start at 1 and change only through the selector-3 branch of dispatch, which sets them
     * together.
     */
    private int low = 1;
    private int high = 1;

    public Bounds(int i) {
        this.limit = i;
    }

    // Selects the operation encoded in the third and fourth arguments; the others only add noise.
    public static Object dispatch(int i, int i1, int i2, int i3, int i4, Object[] os, int i5) {
        // All of this is 32-bit int arithmetic that wraps on overflow, so i11 and i12 depend on
        // the exact wrapped products; changing any coefficient changes which branch a caller
        // reaches.
        int i6 = ~(i2 | i4) | i3;
        int i7 = i4 | (i2 | i3);
        int i8 = ~i2;
        int i9 = i2 + i3 + i5 + -421447895 * i1 + -859425246 * i;
        int i10 = i9 * i9;
        int i11 = i2 * 1303038832 + 2077918271 + i3 * 1303038832 + i6 * -49 + i7 * -49 + i8 * 49 + i5 * 1303038783
                + i1 * 1583617559 + i * -1102559138 + i10 * 510722048;
        int i12 = i2 * -629045104 + 1817116672 + -629045104 * i3 + i6 * -1407420559 + -1407420559 * i7 + 1407420559 * i8
                + -2036465664 * i5 + -2125594624 * i1 + 888930304 * i + 441384960 * i10 + i11 * i11 * 607191040;
        // Selector 1 reads highest, 2 raises highest, 3 sets the range, 4 reads limit, 5 reads
        // low; any other value, including 0 or a negative, falls through to readHigh.
        if (i12 != 1) {
            if (i12 != 2) {
                if (i12 != 3) {
                    if (i12 != 4) {
                        if (i12 != 5) {
                            return readHigh(os);
                        }
                        return readLow(os);
                    }
                    return readLimit(os);
                }
                // Expects os = {Bounds, low, high}; Number accepts the Integers that autoboxing
                // puts there, and no check keeps low at or below high.
                Bounds bounds = (Bounds) os[0];
                int intValue = ((Number) os[1]).intValue();
                int intValue1 = ((Number) os[2]).intValue();
                int i13 = state;
                int i14 = i13 & 0x35;
                // i14 + ((i13 ^ 0x35) | i14) equals i13 + 0x35, so with state 1 the snapshot
                // becomes 54 and state then becomes (54 + 97) % 128 = 23.
                int i15 = stateSnapshot = (i14 + (i13 ^ 0x35 | i14)) % 128;
                bounds.low = intValue;
                bounds.high = intValue1;
                state = (i15 + 97) % 128;
                return null;
            }
            return raiseHighest(os);
        }
        return readHighest(os);
    }

    private static Object readLimit(Object[] os) {
        Bounds bounds = (Bounds) os[0];
        int i = stateSnapshot;
        int i1 = i & ~0x6f | ~i & 0x6f;
        int i2 = (i & 0x6f) << 1;
        // ((a | b) << 1) - (a ^ b) equals a + b, so this is stateSnapshot + 0x6f: with
        // stateSnapshot 0, state becomes 111.
        int i3 = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
        state = i3;
        int limit = bounds.limit;
        int i4 = i3 & ~0x11 | ~i3 & 0x11;
        int i5 = (i3 & 0x11) << 1;
        // The same identity adds 0x11, so state 111 gives 128; the snapshot becomes 0 and the even
        // branch returns limit.
        int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
        stateSnapshot = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 80 / 0;
            return limit;
        }
        return limit;
    }

    private static Object readHigh(Object[] os) {
        Bounds bounds = (Bounds) os[0];
        int i = stateSnapshot;
        int i1 = i ^ 5;
        int i2 = (i & 5 | i1) << 1;
        int i3 = -i1;
        // (i2 & i3) + (i2 | i3) is i2 + i3, which works out to stateSnapshot + 5; a snapshot of 0
        // sets state to 5.
        int i4 = state = ((i2 & i3) + (i2 | i3)) % 128;
        int high = bounds.high;
        // The returned value is the high field as read above; this step only advances the
        // snapshot, e.g. 5 + 35 = 40.
        int i5 = i4 + 35;
        stateSnapshot = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 8 / 0;
            return high;
        }
        return high;
    }

    private static Object readHighest(Object[] os) {
        Bounds bounds = (Bounds) os[0];
        int i = state;
        int i1 = i & 0x13;
        // (~i1 & (i | 0x13)) + (i1 << 1) equals state + 19; the next assignment overwrites it with
        // state + 39 anyway, e.g. state 1 gives 40.
        stateSnapshot = ((~i1 & (i | 0x13)) + (i1 << 1)) % 128;
        int highest = bounds.highest;
        int i2 = (i & 0x27) + (i | 0x27);
        stateSnapshot = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return highest;
    }

    private static Object raiseHighest(Object[] os) {
        Bounds bounds = (Bounds) os[0];
        int intValue = ((Number) os[1]).intValue();
        int i = stateSnapshot;
        // i1 is stateSnapshot + 126, and ~i1 + (i1 << 1) is i1 - 1, so state becomes
        // (stateSnapshot + 125) % 128; a snapshot of 0 gives 125.
        int i1 = (i & 0x7e) + (i | 0x7e);
        int i2 = (~i1 + (i1 << 1)) % 128;
        state = i2;
        // Strictly greater, so an equal value leaves highest and the snapshot untouched.
        if (intValue > bounds.highest) {
            int i3 = i2 & ~0x17 | ~i2 & 0x17;
            int i4 = (i2 & 0x17) << 1;
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            stateSnapshot = i5 % 128;
            if (i5 % 2 != 0) {
                bounds.highest = intValue;
                throw null;
            }
            bounds.highest = intValue;
        }
        int i3 = stateSnapshot + 85;
        state = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 19 / 0;
        }
        return null;
    }

    private static Object readLow(Object[] os) {
        Bounds bounds = (Bounds) os[0];
        int i = state;
        // This is (state + 0x36 - 1) % 128, but the assignment at the i1 step replaces it with
        // (state + 117) % 128.
        stateSnapshot = (((i | 0x36) << 1) - (i ^ 0x36) - 1) % 128;
        int low = bounds.low;
        int i1 = i + 117;
        stateSnapshot = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 38 / 0;
            return low;
        }
        return low;
    }

    /**
     * Packs {this, low, high} as dispatch expects; the four ValueSource values only fill the
     * argument slots that the fixed pair does not decide.
     */
    public final void setRange(int low, int high) {
        Object[] os = {this, low, high};
        int value = ValueSource.nextValue();
        int value1 = ValueSource.nextValue();
        int value2 = ValueSource.nextValue();
        dispatch(ValueSource.nextValue(), value2, -1244833739, 1244833742, value, os, value1);
    }

    /**
     * Packs a single int at os[1], the position from which the write branches read their first
     * value.
     */
    public final void setStep(int i) {
        Object[] os = {this, i};
        int value = ValueSource.nextValue();
        int value1 = ValueSource.nextValue();
        int value2 = ValueSource.nextValue();
        dispatch(ValueSource.nextValue(), value2, 2016016, -2016014, value, os, value1);
    }

    /**
     * The selected branch returns the boxed field, which is cast back to Integer and unboxed here.
     */
    public final int getLow() {
        Object[] os = {this};
        int value = ValueSource.nextValue();
        int value1 = ValueSource.nextValue();
        int value2 = ValueSource.nextValue();
        return ((Integer) dispatch(ValueSource.nextValue(), value2, -1607038540, 1607038545, value, os, value1))
                .intValue();
    }

    /**
     * Same packing as getLow with a different fixed pair, so a different branch is reached.
     */
    public final int getHigh() {
        Object[] os = {this};
        int value = ValueSource.nextValue();
        int value1 = ValueSource.nextValue();
        int value2 = ValueSource.nextValue();
        return ((Integer) dispatch(ValueSource.nextValue(), value2, 274448302, -274448302, value, os, value1))
                .intValue();
    }

    /**
     * The limit comes back boxed and is unboxed to the value passed to the constructor.
     */
    public final int getLimit() {
        Object[] os = {this};
        int value = ValueSource.nextValue();
        int value1 = ValueSource.nextValue();
        int value2 = ValueSource.nextValue();
        return ((Integer) dispatch(ValueSource.nextValue(), value2, -100924107, 100924111, value, os, value1))
                .intValue();
    }

    /**
     * Returns the running maximum built up by raiseHighest, or 0 if nothing larger has been
     * recorded.
     */
    public final int getHighest() {
        Object[] os = {this};
        int value = ValueSource.nextValue();
        int value1 = ValueSource.nextValue();
        int value2 = ValueSource.nextValue();
        return ((Integer) dispatch(ValueSource.nextValue(), value2, -1998265488, 1998265489, value, os, value1))
                .intValue();
    }
}
