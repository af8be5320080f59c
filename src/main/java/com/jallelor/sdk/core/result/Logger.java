/*
 * Provides static debug, info and error calls that forward to one shared AndroidLogger sink, with
 * the tag prefixed and output gated by the enabled flag. Each entry point packs its arguments into
 * an Object array and calls dispatch with CameraFailureEmitter values and fixed constants.
 * Dispatch computes a selector and runs one of four routines. Three of them get their prefix by
 * calling dispatch again with an empty array and append the tag to it, and all of them update the
 * static stepCount and stepSeed counters.
 */
package com.jallelor.sdk.core.result;

import com.jallelor.sdk.core.state2.CameraFailureEmitter;

public final class Logger {
    private static int stepCount = 1;
    private static int initSeed = 1;
    private static int stepSeed;
    /**
     * When false, the forwarding routines skip the sink but still update the counters.
     */
    private static boolean enabled = true;
    /**
     * One sink instance serves every call: Logger builds the prefixed tag and AndroidLogger does
     * the writing.
     */
    private static final LogSink sink = new AndroidLogger();
    private static int initCount;

    static {
        int i = initSeed;
        // With initSeed 1, the expression gives (51 << 1) - 49 - 1 = 52, so initCount starts at
        // 52.
        initCount = (((i | 0x33) << 1) - ~-(~i & 0x33 | i & ~0x33) - 1) % 128;
    }

    public static void debug(String tag, String message) {
        Object[] args = {tag, message};
        int n0 = CameraFailureEmitter.next();
        int n1 = CameraFailureEmitter.next();
        int n2 = CameraFailureEmitter.next();
        dispatch(CameraFailureEmitter.next(), n2, 1806181040, -1806181039, args, n0, n1);
    }

    public static void info(String tag, String message) {
        Object[] args = {tag, message};
        int n0 = CameraFailureEmitter.next();
        int n1 = CameraFailureEmitter.next();
        int n2 = CameraFailureEmitter.next();
        dispatch(CameraFailureEmitter.next(), n2, 747757435, -747757432, args, n0, n1);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Object[] args = {tag, message, throwable};
        int n0 = CameraFailureEmitter.next();
        int n1 = CameraFailureEmitter.next();
        int n2 = CameraFailureEmitter.next();
        dispatch(CameraFailureEmitter.next(), n2, 1979547067, -1979547067, args, n0, n1);
    }

    // Routes to the logging routine selected by the opaque arguments.
    public static Object dispatch(int i, int i1, int i2, int i3, Object[] args, int i4, int i5) {
        // Folds the ints and the bitwise terms i9 to i11 into i15 with wrapping int arithmetic. A
        // value of 1 runs the inline path below, 2 runs formatPrefix, 3 runs forwardWarn and
        // anything else runs forwardError. The nested prefix calls cast the result to String and
        // pass an empty array, so they depend on this mapping reaching formatPrefix; forwardError
        // would index past that array.
        int i6 = ~i4;
        int i7 = ~(~i2 | i6);
        int i8 = ~(i3 | i4);
        int i9 = i7 | i8;
        int i10 = i7 | ~(i2 | i4) | i8;
        int i11 = ~(i4 | (i2 | i3)) | ~(i6 | ~i3);
        int i12 = i2 + i3 + i5 + -2005657349 * i1 + 1476006321 * i;
        int i13 = i12 * i12;
        int i14 = i2 * 961754349 + 784684277 + i3 * 961754277 + i9 * -72 + i10 * 36 + i11 * 36 + i5 * 961754313
                + i1 * -1264871149 + i * 72538105 + i13 * 798621696;
        int i15 = 583353605 * i2 - 1319501824 + 407026429 * i3 + -176327176 * i9 + i10 * -2059320060 + -2059320060 * i11
                + -1652293632 * i5 + -798228480 * i1 + -1404829696 * i + -1043726336 * i13 + i14 * i14 * -1437204480;
        if (i15 != 1) {
            if (i15 != 2) {
                if (i15 != 3) {
                    return forwardError(args);
                }
                return forwardWarn(args);
            }
            return formatPrefix(args);
        }
        // Selector 1 logs the message at error level through the sink under the prefixed tag.
        String tag = (String) args[0];
        String message = (String) args[1];
        int i16 = stepCount;
        // With stepCount 1, this is (119 << 1) - 118 = 120, so stepSeed becomes 120.
        stepSeed = (((i16 | 0x77) << 1) - (i16 ^ 0x77)) % 128;
        if (enabled) {
            LogSink logSink = sink;
            StringBuilder builder = new StringBuilder();
            Object[] noArgs = new Object[0];
            int n0 = CameraFailureEmitter.next();
            int n1 = CameraFailureEmitter.next();
            int n2 = CameraFailureEmitter.next();
            logSink.error(builder.append((String) dispatch(CameraFailureEmitter.next(), n2, 1146088831, -1146088829, noArgs, n0, n1))
                    .append(tag).toString(), message);
            // These two calls discard their results.
            CameraFailureEmitter.next();
            CameraFailureEmitter.next();
        }
        int i17 = stepCount;
        stepSeed = (-2 - ~(((i17 | 0xc) << 1) - (i17 ^ 0xc))) % 128;
        return null;
    }

    /**
     * Builds the same nested dispatch call that the forwarding routines write inline and returns
     * its result as a String.
     */
    private static String buildPrefix() {
        Object[] noArgs = new Object[0];
        int n0 = CameraFailureEmitter.next();
        int n1 = CameraFailureEmitter.next();
        int n2 = CameraFailureEmitter.next();
        return (String) dispatch(CameraFailureEmitter.next(), n2, 1146088831, -1146088829, noArgs, n0, n1);
    }

    /**
     * Logs at warning level through the sink when enabled. With stepCount 1, stepSeed is first (81
     * << 1) - 80 = 82.
     */
    private static Object forwardWarn(Object[] args) {
        String tag = (String) args[0];
        String message = (String) args[1];
        int i = stepCount;
        stepSeed = (((i | 0x51) << 1) - (i ^ 0x51)) % 128;
        if (enabled) {
            LogSink logSink = sink;
            StringBuilder builder = new StringBuilder();
            Object[] noArgs = new Object[0];
            int n0 = CameraFailureEmitter.next();
            int n1 = CameraFailureEmitter.next();
            int n2 = CameraFailureEmitter.next();
            logSink.warn(builder.append((String) dispatch(CameraFailureEmitter.next(), n2, 1146088831, -1146088829, noArgs, n0, n1))
                    .append(tag).toString(), message);
            int i1 = stepCount;
            int i2 = i1 & 0x39;
            int i3 = -(-(i1 ^ 0x39 | i2));
            stepSeed = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
        }
        int i1 = stepCount;
        int i2 = i1 & 0x15;
        // With stepCount 1, i3 = 42 - 19 - 1 = 22, which is even, so the method returns null.
        int i3 = ((i1 ^ 0x15 | i2) << 1) - ~-((i1 | 0x15) & ~i2) - 1;
        stepSeed = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Ignores args and returns a fixed leading character followed by the current thread's name in
     * brackets and a space. For a thread named main the tag would then read as that character, "
     * [main] ", then the tag. With stepSeed 0, stepCount becomes 101 here and then 93.
     */
    private static Object formatPrefix(Object[] args) {
        int i = stepSeed;
        int i1 = i & 0x65;
        int i2 = (i | 0x65) & ~i1;
        int i3 = i1 << 1;
        stepCount = (((i2 | i3) << 1) - (i2 ^ i3)) % 128;
        String format = String.format("\u00a3 [%s] ", Thread.currentThread().getName());
        int i4 = stepSeed;
        int i5 = (i4 & 0x5e) + (i4 | 0x5e) - 1;
        stepCount = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 62 / 0;
        }
        return format;
    }

    /**
     * Passes tag, message and throwable from args[0] to args[2] to the sink's three-argument error
     * when enabled. With stepCount 1, i4 = 0 + 2 = 2, so stepSeed is 2 and execution continues.
     */
    private static Object forwardError(Object[] args) {
        String tag = (String) args[0];
        String message = (String) args[1];
        Throwable throwable = (Throwable) args[2];
        int i = stepCount;
        int i1 = i & 1;
        int i2 = (i | 1) & ~i1;
        int i3 = -(-(i1 << 1));
        int i4 = (i2 & i3) + (i2 | i3);
        stepSeed = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        if (enabled) {
            LogSink logSink = sink;
            StringBuilder builder = new StringBuilder();
            Object[] noArgs = new Object[0];
            int n0 = CameraFailureEmitter.next();
            int n1 = CameraFailureEmitter.next();
            int n2 = CameraFailureEmitter.next();
            logSink.error(builder.append((String) dispatch(CameraFailureEmitter.next(), n2, 1146088831, -1146088829, noArgs, n0, n1))
                    .append(tag).toString(), message, throwable);
            int i5 = stepCount;
            int i6 = i5 ^ 0x43;
            stepSeed = (((i5 & 0x43 | i6) << 1) - i6) % 128;
        }
        int i5 = stepCount;
        // With stepCount 1, this is (87 << 1) - 85 - 1 = 88, so stepSeed ends at 88.
        stepSeed = (((i5 ^ 0x57 | i5 & 0x57) << 1) - ~-(~i5 & 0x57 | i5 & ~0x57) - 1) % 128;
        return null;
    }

}
