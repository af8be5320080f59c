/*
 * Keeps an AtomicInteger and four plain fields, scale, offset, depth and level, and routes every
 * public accessor through the static dispatch method. Each public method packs the instance, plus
 * the new value for a setter, into an Object array. It draws four seeds from MemoryInfo.nextSeed
 * and passes them with two constants; dispatch folds all six ints into a switch selector that
 * picks one private handler. Besides reading or writing its field, each handler rewrites the
 * shared statics stateSeed and stateBackup, so their values depend on the order of calls across
 * all instances.
 */
package com.jallelor.sdk.core.metrics;

import com.jallelor.sdk.core.state2.MemoryInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class CounterState {
    // Scratch state that is mixed on every access
    private static int stateSeed = 1;
    /**
     * Like stateSeed it is shared by every instance and stays within 0 to 127, because each write
     * is a non-negative sum taken % 128. Only writeScale and setLevel read it; the other handlers
     * just overwrite it.
     */
    private static int stateBackup;

    /**
     * Final and set once in the constructor, so readCounter hands out this same object and callers
     * update the shared count directly.
     */
    @NotNull
    private final AtomicInteger counter;
    /**
     * Written only by writeScale and read only by readScale; offset, depth and level are each
     * paired with their own write and read handlers in the same way.
     */
    private double scale;
    private int offset;
    private int depth;
    private int level;

    public CounterState() {
        this.counter = new AtomicInteger(0);
    }

    /**
     * Returns offset boxed as an Integer and records (stateSeed + 113) % 128 in stateBackup; with
     * stateSeed at its initial 1, stateBackup becomes 114.
     */
    private static Object readOffset(Object[] state) {
        CounterState instance = (CounterState) state[0];
        int seedA = stateSeed + 113;
        stateBackup = seedA % 128;
        int decision = seedA % 2;
        int result = instance.offset;
        if (decision != 0) {
            throw null;
        }
        return result;
    }

    private static Object readLevel(Object[] state) {
        CounterState instance = (CounterState) state[0];
        int junkD = stateSeed;
        // (a ^ b) + ((a & b) << 1) and 2 * (a | b) - (a ^ b) both equal a + b. So mixed is
        // stateSeed + 29 and junkB is mixed + 73; from stateSeed 1, mixed is 30 and stateSeed ends
        // at 103.
        int mixed = ((junkD ^ 0x1d) + ((junkD & 0x1d) << 1)) % 128;
        stateBackup = mixed;
        int value = instance.level;
        int high = mixed | 0x49;
        int shifted = high << 1;
        int junkA = -(high & ~(mixed & 0x49));
        int junkB = (shifted & junkA) + (junkA | shifted);
        stateSeed = junkB % 128;
        if (junkB % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * Stores state[1] as scale, reading it through Number. The mixing adds 111 and then 77 to
     * stateBackup, so stateSeed ends at (stateBackup + 77) % 128; from stateBackup 0 it becomes
     * 77.
     */
    private static Object writeScale(Object[] state) {
        CounterState instance = (CounterState) state[0];
        double inputScale = ((Number) state[1]).doubleValue();
        int junkA = stateBackup;
        int stateMix = ((junkA | 0x6f) << 1) - (junkA ^ 0x6f);
        stateSeed = stateMix % 128;
        int decisionToggle = stateMix % 2;
        instance.scale = inputScale;
        if (decisionToggle == 0) {
            int unused = 76 / 0;
        }
        int low = junkA & 0x4d;
        int high = junkA ^ 0x4d | low;
        int junkB = (low & high) + (high | low);
        stateSeed = junkB % 128;
        if (junkB % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Returns scale boxed as a Double. check equals stateSeed + 97 and next equals stateSeed + 39,
     * so stateBackup ends at (stateSeed + 39) % 128.
     */
    private static Object readScale(Object[] state) {
        CounterState instance = (CounterState) state[0];
        int flags = stateSeed;
        int check = (flags & 0x62) + (flags | 0x62) - 1;
        stateBackup = check % 128;
        if (check % 2 != 0) {
            double tempScale = instance.scale;
            throw null;
        }
        double tempScale = instance.scale;
        int next = (flags ^ 0x28) + ((flags & 0x28) << 1) - 1;
        stateBackup = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return tempScale;
    }

    /**
     * Every public method fills dispatch the same way. Java evaluates arguments left to right, so
     * the first nextSeed draw goes to fB2, the second to fA2, the third to fA1 and the fourth to
     * fB1, while the two constants fill fC1 and fC2.
     */
    public final void setOffset(int value) {
        Object[] state = {this, value};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, 1134952658, -1134952656);
    }

    /**
     * Boxes value as a Double in state[1], where writeScale reads it back with doubleValue.
     */
    public final void setScale(double value) {
        Object[] state = {this, value};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, -1264467443, 1264467447);
    }

    /**
     * The cast requires the handler that dispatch selects to return a boxed int.
     */
    public final int getDepth() {
        Object[] state = {this};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        return ((Integer) dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, 909167034, -909167027)).intValue();
    }

    public final int getLevel() {
        Object[] state = {this};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        return ((Integer) dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, -1738969130, 1738969130)).intValue();
    }

    @NotNull
    public final AtomicInteger getCounter() {
        Object[] state = {this};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        return (AtomicInteger) dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, -1792813800, 1792813801);
    }

    public final int getOffset() {
        Object[] state = {this};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        return ((Integer) dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, 1112653001, -1112652998)).intValue();
    }

    public final int getAndIncrementDepth() {
        Object[] state = {this};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        return ((Integer) dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, -603108499, 603108504)).intValue();
    }

    public final int getAndIncrementLevel() {
        Object[] state = {this};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        return ((Integer) dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, -194071058, 194071064)).intValue();
    }

    public final double getScale() {
        Object[] state = {this};
        int seedD = MemoryInfo.nextSeed();
        int seedB = MemoryInfo.nextSeed();
        return ((Double) dispatch(state, MemoryInfo.nextSeed(), seedB, MemoryInfo.nextSeed(), seedD, -1284896602, 1284896610)).doubleValue();
    }

    // Routes the call to one of the field accessors by an encoded selector
    public static Object dispatch(
            Object[] state,
            int fA1, int fA2,
            int fB1, int fB2,
            int fC1, int fC2
    ) {
        // s0 through s4 use only fB2, fC1 and fC2, and they enter both s7 and baseDispatch as s2 +
        // s3 - s4 scaled by a single coefficient.
        int s0 = ~fC2;
        int s1 = ~fB2;
        int s2 = ~(s0 | fB2) | ~(s1 | fC1);
        int s3 = ~(fB2 | fC1) | ~(~fC1 | s0 | s1);
        int s4 = s0 | fC1 | s1;
        // All of this is int arithmetic that wraps on overflow, so the sums, products and the
        // squares s6 and s7 are kept modulo 2^32, and the selector is the wrapped result.
        int s5 = fC1 + fC2 + fA2 + 1362283521 * fA1 + -853422242 * fB1;
        int s6 = s5 * s5;
        int s7 = fC1 * 722868660 - 41817558 + fC2 * 722869710 + s2 * -525 + s3 * -525 + s4 * 525 + fA2 * 722869185
                + fA1 * 1172694977 + fB1 * -747618338 + s6 * 791674880;
        int baseDispatch = 1713903284 * fC1 - 1228931072 + -782767794 * fC2 + s2 * 1248335539 + 1248335539 * s3
                + -1248335539 * s4 + fA2 * 465567744 + 465567744 * fA1 + 1887436800 * fB1 + -1154482176 * s6
                + s7 * s7 * 751828992;

        // Values 1 through 8 each pick one handler; any other selector, negative or large, falls
        // through to readLevel.
        switch (baseDispatch) {
            case 2:
                return writeOffset(state);
            case 3:
                return readOffset(state);
            case 4:
                return writeScale(state);
            case 5:
                return setDepth(state);
            case 6:
                return setLevel(state);
            case 1:
                return readCounter(state);
            case 7:
                return readDepth(state);
            case 8:
                return readScale(state);
            default:
                return readLevel(state);
        }
    }

    /**
     * Sets stateBackup to (stateSeed + 61) % 128, because value1 is 2 * (a | b) - (a ^ b), which
     * equals a + b with b = 0x3d.
     */
    private static Object writeOffset(Object[] state) {
        CounterState instance = (CounterState) state[0];
        int inputVal = ((Number) state[1]).intValue();
        int junkA = stateSeed;
        int low = junkA & 0x3d;
        int value1 = ((junkA ^ 0x3d | low) << 1) - ((junkA | 0x3d) & ~low);
        stateBackup = value1 % 128;
        // Both branches compute inputVal + 1, so parity never changes the stored value: an input
        // of 5 is stored as 6, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        instance.offset = value1 % 2 != 0 ? (inputVal & 2) + (inputVal | 2) - 1
                : ((inputVal | 1) << 1) - (inputVal ^ 1);
        return null;
    }

    /**
     * Writes stateBackup twice, first (stateSeed + 125) % 128 and then (stateSeed + 55) % 128, so
     * only the second write survives; stateSeed is left unchanged.
     */
    private static Object readCounter(Object[] state) {
        CounterState instance = (CounterState) state[0];
        int flagsA = stateSeed;
        stateBackup = ((flagsA ^ 0x7d) + ((flagsA & 0x7d) << 1)) % 128;
        AtomicInteger result = instance.counter;
        stateBackup = ((flagsA & 0x37) + (flagsA | 0x37)) % 128;
        return result;
    }

    /**
     * Returns the old depth and stores depth + 1, since 2 * (d | 1) - (d ^ 1) equals d + 1, so a
     * depth of 4 returns 4 and leaves 5. stateSeed ends at (stateSeed + 122) % 128.
     */
    private static Object setDepth(Object[] state) {
        CounterState cs = (CounterState) state[0];
        int flagsV = stateSeed;
        int low = flagsV & 0x4b;
        int high = flagsV | 0x4b;
        int mixed = (((low | high) << 1) - (high ^ low)) % 128;
        stateBackup = mixed;
        int backupVal = cs.depth;
        int raised = backupVal | 1;
        cs.depth = (raised << 1) - (raised & ~(backupVal & 1));
        int doubled = (mixed | 0x2f) << 1;
        int negated = -(mixed ^ 0x2f);
        stateSeed = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
        return backupVal;
    }

    /**
     * Returns the old level and stores level + 1, because lowBit + (level | 1) equals level + 1; 4
     * becomes 5 and 5 becomes 6.
     */
    private static Object setLevel(Object[] state) {
        CounterState cs = (CounterState) state[0];
        int flagsX = stateBackup;
        int doubled = (flagsX ^ 0x15 | flagsX & 0x15) << 1;
        int negated = -(flagsX & ~0x15 | ~flagsX & 0x15);
        stateSeed = ((doubled & negated) + (doubled | negated)) % 128;
        int backupVal = cs.level;
        int lowBit = backupVal & 1;
        int raised = -(-(backupVal ^ 1 | lowBit));
        cs.level = ((lowBit | raised) << 1) - (lowBit ^ raised);
        // Replaces the (stateBackup + 21) % 128 written above, so only stateBackup + 7 is kept.
        stateSeed = (flagsX + 7) % 128;
        return backupVal;
    }

    /**
     * Returns depth without changing it or stateSeed; stateBackup is written twice and ends at
     * (stateSeed + 21) % 128.
     */
    private static Object readDepth(Object[] state) {
        CounterState cs = (CounterState) state[0];
        int flagsY = stateSeed;
        stateBackup = (flagsY + 35) % 128;
        int result = cs.depth;
        int low = flagsY & 0x15;
        int doubled = (flagsY ^ 0x15 | low) << 1;
        int negated = -((flagsY | 0x15) & ~low);
        stateBackup = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        return result;
    }
}
