/*
 * Holds a scale, an optional Transition parent and a weight that the constructor derives once. The
 * constructor asks the parent for a Backend and maps it through StateMap to a case. Case 1
 * evaluates an expression string from the transition against the scale, case 3 takes a Double
 * straight from the transition, and case 2 leaves the weight null. The getters reach the fields
 * through the static dispatch, which also rewrites the class-wide state counters. nextValue is a
 * separate counter-driven random source.
 */
package com.jallelor.sdk.core.defaults;

import com.jallelor.sdk.core.camera.CameraSettings;
import com.jallelor.sdk.core.checks.StreamStateHandler;
import com.jallelor.sdk.core.frame.MathFunctions;
import com.jallelor.sdk.core.state.Backend;
import com.jallelor.sdk.core.state.Transition;
import com.jallelor.sdk.core.telemetry.CpuTimer;
import com.jallelor.sdk.core.metrics.IntSource;

import java.util.Random;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.Nullable;

public final class Sample implements CameraSettings {
    private static int state = 1;
    private static int stateSnapshot;
    /**
     * Backing state for nextValue: callCount counts calls and lastValue holds the most recent
     * random draw.
     */
    public static int callCount;
    public static int lastValue;
    private final float scale;
    @Nullable
    private final Transition parent;
    @Nullable
    private final Double weight;

    public Sample(float f, @Nullable Transition transition) {
        this.scale = f;
        this.parent = transition;
        // parent must be assigned first, because getParent reads the field back through dispatch.
        Transition parent = getParent();
        Double d = null;
        Backend backend;
        if (parent != null) {
            Object[] os = {parent};
            int tick = CpuTimer.getCpuTimeMs();
            int tick1 = CpuTimer.getCpuTimeMs();
            int tick2 = CpuTimer.getCpuTimeMs();
            backend = (Backend) Transition.dispatch(1969198866, -1969198865, CpuTimer.getCpuTimeMs(), tick, tick2, os,
                    tick1);
        } else {
            backend = null;
        }
        int i;
        if (backend == null) {
            // -1 marks "no backend" and skips every case. A Backend constant with no StateMap
            // entry reads the array default 0 and reaches the NoWhenBranchMatchedException.
            i = -1;
        } else {
            i = StateMap.stateMap[backend.ordinal()];
        }
        if (i != -1) {
            if (i != 1) {
                // Value 2 (DISABLED) passes both inner tests untouched, so the weight stays null.
                if (i != 2) {
                    if (i != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // Fixed value supplied by the transition
                    Object[] os = {getParent()};
                    int tick = CpuTimer.getCpuTimeMs();
                    int tick1 = CpuTimer.getCpuTimeMs();
                    int tick2 = CpuTimer.getCpuTimeMs();
                    d = (Double) Transition.dispatch(528618242, -528618240, CpuTimer.getCpuTimeMs(), tick, tick2, os,
                            tick1);
                }
            } else {
                // Expression evaluated against the scale
                Object[] os = {getParent()};
                int tick = CpuTimer.getCpuTimeMs();
                int tick1 = CpuTimer.getCpuTimeMs();
                int tick2 = CpuTimer.getCpuTimeMs();
                String str = (String) Transition.dispatch(-500197631, 500197638, CpuTimer.getCpuTimeMs(), tick, tick2,
                        os, tick1);
                // A null string is not evaluated and leaves the weight null.
                if (str != null) {
                    try {
                        Object[] objArr = {new MathFunctions(), getScale()};
                        int pid = StreamStateHandler.getPid();
                        int pid2 = StreamStateHandler.getPid();
                        int pid3 = StreamStateHandler.getPid();
                        // A MathFunctions instance is built from a fresh MathFunctions and the
                        // scale, and its evaluate result on the string becomes the weight.
                        d = ((MathFunctions) MathFunctions.dispatch(856587534, -856587522, StreamStateHandler.getPid(),
                                objArr, pid2, pid3, pid)).evaluate(str);
                    } catch (Exception e) {
                        // Any Exception from building or evaluating is printed and swallowed, so a
                        // bad expression yields a null weight rather than a failed constructor.
                        e.printStackTrace();
                    }
                }
            }
        }
        this.weight = d;
    }

    /**
     * Maps Backend ordinals to 1 for ENABLED, 2 for DISABLED and 3 for FIXED. Each entry sits in
     * its own try, so a constant missing at run time leaves only its slot at 0.
     */
    public static final class StateMap {
        private static int initState;
        private static int initCounter;
        public static final int[] stateMap;

        static {
            initCounter = 1;
            // Sized to the full Backend enum so that every ordinal indexes inside the array.
            int[] is = new int[Backend.values().length];
            l1: {
                try {
                    is[Backend.ENABLED.ordinal()] = 1;
                } catch (NoSuchFieldError e) {
                    break l1;
                }
                int i = initState;
                int i1 = i & 0x6f;
                // Works out to (initState + 0x6f) % 128. initState is never assigned, so it stays
                // 0 and this yields 111; the next two blocks yield 73 and 59.
                initCounter = (i1 - ~-(-(i ^ 0x6f | i1)) - 1) % 128;
            }
            l2: {
                try {
                    is[Backend.DISABLED.ordinal()] = 2;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                int i = initState;
                int i1 = ((i | 0x4a) << 1) - (i ^ 0x4a);
                initCounter = (~i1 + (i1 << 1)) % 128;
            }
            l3: {
                try {
                    is[Backend.FIXED.ordinal()] = 3;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                int i = initState;
                initCounter = (-2 - ~(((i | 0x3c) << 1) - (i ^ 0x3c))) % 128;
            }
            stateMap = is;
            int i = initState;
            int i1 = i & 0x6f;
            int i2 = -(-(i ^ 0x6f | i1));
            int i3 = (i1 & i2) + (i2 | i1);
            // With initState 0 this yields 111, which is odd, so the even branch is not taken.
            initCounter = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 55 / 0;
            }
        }
    }

    @Override
    @Nullable
    public final Transition getParent() {
        // Packs this as os[0]; the fixed pair selects the parent reader and the IntSource ticks
        // fill the remaining slots.
        return (Transition) dispatch(1893375739, -1893375738, new Object[]{this}, IntSource.getTicker(),
                IntSource.getTicker(), IntSource.getTicker(), IntSource.getTicker());
    }

    @Override
    public final float getScale() {
        // The scale comes back as a boxed Float and is unboxed here.
        return ((Float) dispatch(-543954727, 543954729, new Object[]{this}, IntSource.getTicker(),
                IntSource.getTicker(), IntSource.getTicker(), IntSource.getTicker())).floatValue();
    }

    @Override
    @Nullable
    public final Double getWeight() {
        return (Double) dispatch(1799151427, -1799151427, new Object[]{this}, IntSource.getTicker(),
                IntSource.getTicker(), IntSource.getTicker(), IntSource.getTicker());
    }

    // Selects the field accessor encoded in the first two arguments; the others only add noise.
    public static Object dispatch(int i, int i1, Object[] os, int i2, int i3, int i4, int i5) {
        int i6 = ~i;
        int i7 = ~(i6 | i1);
        int i8 = ~(i6 | i2) | i7 | ~(i1 | i2);
        int i9 = ~(i6 | ~i2) | i7;
        int i10 = ~(i2 | i) | ~(~i1 | i);
        int i11 = i + i1 + i3 + 929125522 * i4 + 1849324972 * i5;
        int i12 = i11 * i11;
        int i13 = i * -2058557531 - 518432259 + i1 * -2058559676 + i8 * -715 + i9 * -715 + i10 * 715 + i3 * -2058558961
                + i4 * 548722830 + i5 * 1549712660 + i12 * -2087387136;
        int i14 = 1419820811 * i + 1146290176 + -1462591364 * i1 + i8 * 470851707 + 470851707 * i9 + -470851707 * i10
                + -1933443072 * i3 + -291241984 * i4 + 1012400128 * i5 + -1810169856 * i12 + i13 * i13 * -343605248;
        if (i14 != 1) {
            if (i14 != 2) {
                return readWeight(os);
            }
            Sample sample = (Sample) os[0];
            int i15 = stateSnapshot;
            // This is stateSnapshot + 0x2b, but both steps start from the same snapshot and the
            // second overwrites state with stateSnapshot + 0x25, e.g. 0 gives 37.
            state = (((i15 ^ 0x2b | i15 & 0x2b) << 1) - (i15 & ~0x2b | ~i15 & 0x2b)) % 128;
            float scale = sample.scale;
            int i16 = i15 & 0x25;
            int i17 = (i15 | 0x25) & ~i16;
            int i18 = i16 << 1;
            state = ((i17 & i18) + (i18 | i17)) % 128;
            return scale;
        }
        return readParent(os);
    }

    public static int nextValue() {
        int i = callCount;
        // Draws a new value on call 0 and on every 8914801st call after it, returning the cached
        // lastValue in between; draws lie in [0, 2050405279).
        boolean z = i % 8914801 == 0;
        callCount = i + 1;
        if (z) {
            lastValue = new Random().nextInt(2050405279);
        }
        return lastValue;
    }

    private static Object readWeight(Object[] os) {
        Sample sample = (Sample) os[0];
        int i = stateSnapshot;
        // Equals stateSnapshot + 15, so a snapshot of 0 sets state to 15. That is odd, and the
        // weight is returned.
        int i1 = ((i ^ 0xf | i & 0xf) << 1) - (~i & 0xf | i & ~0xf);
        state = i1 % 128;
        int i2 = i1 % 2;
        Double d = sample.weight;
        if (i2 == 0) {
            throw null;
        }
        return d;
    }

    private static Object readParent(Object[] os) {
        Sample sample = (Sample) os[0];
        int i = state;
        // Equals state + 0x37; with state 1 this gives 56, which is even, so the parent is read.
        int i1 = ((i | 0x37) << 1) - (~i & 0x37 | i & ~0x37);
        int i2 = i1 % 128;
        stateSnapshot = i2;
        int i3 = i1 % 2;
        Transition transition = sample.parent;
        if (i3 != 0) {
            throw null;
        }
        int i4 = i2 & 0x29;
        // (i2 & 0x29) + (i2 | 0x29) is i2 + 41, so 56 gives 97, which is odd, and the transition
        // is returned.
        int i5 = i4 + (i2 ^ 0x29 | i4);
        state = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        return transition;
    }
}
