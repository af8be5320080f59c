/*
 * Holds four constant eight-value texture-coordinate tables, picks one per camera Orientation, and
 * also turns an angle and rotation pair into an Orientation. Each public entry point packs its
 * arguments into an Object array and draws four ids from IdGenerator. It passes them with a fixed
 * selector pair to dispatch, which computes a route and calls either selectCoords or
 * computeNative. The static flow counters are read and rewritten on every call, so all callers
 * share them.
 */
package com.jallelor.sdk.core.animation2;

import androidx.annotation.NonNull;

import com.jallelor.sdk.core.camera.Orientation;
import com.jallelor.sdk.core.defaults.IdGenerator;

public final class CoordinateTables {

    // Control-flow state counters.
    private static int flowNext;

    private static int flowSpare;

    private static int flowIndex = 1;

    /**
     * Each table holds eight values of 0 or 1, read as four coordinate pairs. The array instance
     * itself is returned to callers, so writing into it changes the table for every later call.
     */
    private static final float[] texCoordsFull = {
        0f, 1f, 1f, 1f,
        0f, 0f, 1f, 0f
    };

    private static final float[] texCoordsFlipX = {
        1f, 1f, 1f, 0f,
        0f, 1f, 0f, 0f
    };

    private static final float[] texCoordsFlipY = {
        1f, 0f, 0f, 0f,
        1f, 1f, 0f, 1f
    };

    /**
     * Returned both for mapped value 4 and for any mapped value outside 1 to 4.
     */
    private static final float[] texCoordsRotated = {
        0f, 0f, 0f, 1f,
        1f, 0f, 1f, 1f
    };

    private static int flowSeed = (0 - -54 - 1) % 128;

    /**
     * Looks up the orientation in the switch-map array by its ordinal. Mapped value 1 gives
     * texCoordsFull, 2 gives texCoordsFlipX and 3 gives texCoordsFlipY, while 4 or any other value
     * gives texCoordsRotated.
     */
    @NonNull
    private static Object selectCoords(@NonNull Object[] args) {
        Orientation orientation = (Orientation) args[0];
        int state = flowIndex;
        int next = (state ^ 0x1b) + ((state & 0x1b) << 1);
        flowNext = next % 128;
        full: {
            // Indexing by ordinal requires a non-null orientation, because a null argument throws
            // NullPointerException on this line.
            int mapped = CoordinateTables$2.$SwitchMap$com$jallelor$sdk$core$camera$Orientation[orientation.ordinal()];
            if (next % 2 != 0) {
                int trap = 24 / 0;
            }
            int caseState;
            switch (mapped) {
                case 1:
                    // Leaves the labeled block for the code after it, which returns texCoordsFull.
                    break full;
                case 2:
                    caseState = flowNext;
                    flowIndex = ((caseState ^ 0xe) + ((caseState & 0xe) << 1) - 1) % 128;
                    return texCoordsFlipX;
                // For example, an orientation mapped to 3 returns texCoordsFlipY and sets flowNext
                // to (flowIndex + 45) % 128.
                case 3:
                    flowNext = (flowIndex + 45) % 128;
                    return texCoordsFlipY;
                case 4:
                    // Breaks only out of the switch, falling into the code below that returns the
                    // same table as the default case.
                    break;
                default:
                    caseState = flowNext;
                    flowIndex = ((caseState & 0x6f) + (caseState | 0x6f)) % 128;
                    return texCoordsRotated;
            }
            int rotatedState = flowIndex;
            int overlap = rotatedState & 0x65;
            int shifted = (rotatedState ^ 0x65 | overlap) << 1;
            int negated = -((rotatedState | 0x65) & ~overlap);
            int rotatedNext = (shifted & negated) + (negated | shifted);
            flowNext = rotatedNext % 128;
            if (rotatedNext % 2 != 0) {
                throw null;
            }
            return texCoordsRotated;
        }
        int fullNext = flowNext + 89;
        flowIndex = fullNext % 128;
        if (fullNext % 2 == 0) {
            int trap = 1 / 0;
        }
        return texCoordsFull;
    }

    private static Object computeNative(@NonNull Object[] args) {
        // The Integer casts make any other boxed type throw ClassCastException, and a null
        // argument fails later at intValue.
        Number angle = (Integer) args[0];
        Number rotation = (Integer) args[1];
        int state = flowNext;
        int next = ((state | 5) << 1) - (state ^ 5);
        flowIndex = next % 128;
        // Which formula builds the Orientation depends on the parity of the counter just computed,
        // not on the arguments.
        int parity = next % 2;
        int angleValue = angle.intValue();
        int rotationValue = rotation.intValue();
        Orientation orientation;
        if (parity == 0) {
            orientation = Orientation.fromAngle((angleValue >> rotationValue) * 3423);
        } else {
            // offset equals rotationValue, and because XOR plus twice the AND is the sum, the
            // expression below reduces to (angle + rotation) % 360. For example, 270 and 180 give
            // 450 % 360 = 90, and a negative sum stays negative because Java's % keeps the
            // dividend's sign.
            int offset = -(-rotationValue);
            orientation = Orientation.fromAngle(((~offset & angleValue | ~angleValue & offset)
                    - ~-(-((offset & angleValue) << 1)) - 1) % 360);
        }
        int after = flowIndex + 47;
        flowNext = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return orientation;
    }

    /**
     * Four ids are consumed per call, the fourth drawn inline in the dispatch call, and they are
     * passed in a shuffled order: second, first, fourth, third.
     */
    public static Orientation obtainNative(Integer angle, Integer rotation) {
        Object[] args = new Object[]{angle, rotation};
        int firstId = IdGenerator.nextId();
        int secondId = IdGenerator.nextId();
        int thirdId = IdGenerator.nextId();
        return (Orientation) CoordinateTables.dispatch(secondId, firstId, -1423172132, IdGenerator.nextId(), args, 1423172133, thirdId);
    }

    /**
     * Returns one of the shared static tables itself, not a copy.
     */
    @NonNull
    public static float[] obtainCoords(@NonNull Orientation orientation) {
        Object[] args = new Object[]{orientation};
        int firstId = IdGenerator.nextId();
        int secondId = IdGenerator.nextId();
        int thirdId = IdGenerator.nextId();
        return (float[]) CoordinateTables.dispatch(secondId, firstId, -23158642, IdGenerator.nextId(), args, 23158642, thirdId);
    }

    // Routes to the implementation chosen by the selector pair; the noise arguments cancel out.
    public static Object dispatch(int noiseA, int noiseB, int selector, int noiseC, Object[] args, int selectorMask, int noiseD) {
        int notSelector = ~selector;
        int notMask = ~selectorMask;
        int notNoiseB = ~noiseB;
        int maskTerm = ~(notMask | notNoiseB);
        int pairTerm = ~(notSelector | notMask) | maskTerm;
        int mixTerm = ~(noiseB | (notMask | selector)) | (~(notSelector | selectorMask) | ~(notNoiseB | notSelector));
        int sum = selector + selectorMask + noiseA + -1336646162 * noiseD + 1706069763 * noiseC;
        int sumSquared = sum * sum;
        int hash = selector * 112646815 - 831444653 + selectorMask * 112646815 + pairTerm * 520 + maskTerm * -260 + mixTerm * 260 + noiseA * 112647075
                + noiseD * -2078048118 + noiseC * -2015059991 + sumSquared * -829161472;
        // All products and squares wrap in 32-bit int arithmetic, and the comparison selects
        // computeNative when the expression equals 1 and selectCoords otherwise.
        if (selector * -1709230891 - 203685888 + -1709230891 * selectorMask + -1137600936 * pairTerm + 568800468 * maskTerm + -568800468 * mixTerm
                + 2016935936 * noiseA + -602931200 * noiseD + -1331167232 * noiseC + -1604583424 * sumSquared + hash * hash * -1266417664 != 1) {
            return CoordinateTables.selectCoords(args);
        }
        return CoordinateTables.computeNative(args);
    }
}
