/*
 * Tracks a start time, a last tick and a started flag for one timer. Each public method puts the
 * instance in an Object array, draws four seeds from BackPressFlowCollector.nextSeed and calls the
 * static dispatch. Dispatch computes a branch value from the selector pair and the seeds and takes
 * one of four paths: it starts the timer, reads the started flag, returns startTime minus
 * lastTick, or stores the current time in lastTick. The static flowState and flowToggle fields are
 * shared by every instance and rewritten along each path.
 */
package com.jallelor.sdk.core.timing;

import com.jallelor.sdk.core.coroutine.BackPressFlowCollector;

public final class ElapsedTimer {

    // Control-flow state, updated on every call
    private static int flowState = 1;

    private static int flowToggle;
    /**
     * Wall-clock milliseconds written by recordTick; it stays 0 until then, and the start path
     * compares it with 0 or 1.
     */
    private long lastTick;
    /**
     * Set only on the start path and never cleared anywhere in this class.
     */
    private boolean started;
    /**
     * Set once from System.currentTimeMillis when the timer first starts; later start calls leave
     * it unchanged.
     */
    private long startTime;

    // A mixed boolean-arithmetic expression over the selector pair and the seeds picks the operation
    public static Object dispatch(Object[] args, int seedTwo, int selector, int selectorOffset, int seedThree, int seedFour, int seedOne) {
        int firstMask = ~(~seedOne | selectorOffset) | selector;
        int invSelector = ~selector;
        int secondMask = ~(invSelector | selectorOffset) | ~(invSelector | seedOne) | ~(selectorOffset | seedOne);
        int thirdMask = ~(seedOne | ~selectorOffset) | invSelector;
        int linear = selector + selectorOffset + seedTwo + -2137991558 * seedThree + 111092868 * seedFour;
        int linearSquared = linear * linear;
        int mixed = selector * -1469267343 + 1003592187 + selectorOffset * -1469268429 + firstMask * -362 + secondMask * -362 + thirdMask * 362 + seedTwo * -1469268067
                + seedThree * 1951436498 + seedFour * -746069772 + linearSquared * -1529348096;
        // Only the values 1, 2 and 3 are tested; every other value goes to recordTick.
        int branch = -431794203 * selector - 566755328 + 427185167 * selectorOffset + firstMask * 1717982222 + 1717982222 * secondMask + -1717982222 * thirdMask
                + -1290797056 * seedTwo + -1247805440 * seedThree + -1807745024 * seedFour + -591921152 * linearSquared + mixed * mixed * 1762131968;
        if (branch != 1) {
            if (branch != 2) {
                if (branch != 3) {
                    return recordTick(args);
                }
                ElapsedTimer elapsedTimer = (ElapsedTimer) args[0];
                int toggle = flowToggle;
                // (toggle & 0x65) + (toggle | 0x65) equals toggle + 101, so flowToggle 0 gives
                // state 101.
                int state = flowState = ((toggle & 0x65) + (toggle | 0x65)) % 128;
                // Computed in milliseconds from the two stored fields and boxed as a Long for
                // getElapsed.
                long elapsed = elapsedTimer.startTime - elapsedTimer.lastTick;
                // With state 101 this gives (101 + 89) % 128 = 62.
                flowToggle = (state + 89) % 128;
                return elapsed;
            }
            return readStarted(args);
        }
        ElapsedTimer elapsedTimer = (ElapsedTimer) args[0];
        int toggle = flowToggle;
        // Adds 103; the parity of the sum picks which lastTick value the next test compares
        // against.
        int sum = toggle + 103;
        flowState = sum % 128;
        int low;
        int high;
        int next;
        // With an even sum lastTick is compared with 1, with an odd sum with 0; when it matches,
        // only the flow state moves and nothing is started.
        if (sum % 2 == 0 ? elapsedTimer.lastTick == 1L : elapsedTimer.lastTick == 0L) {
            // low + high equals toggle + 0x13.
            low = toggle & 0x13;
            high = toggle | 0x13;
            next = low + high;
        } else if (!elapsedTimer.started) {
            elapsedTimer.started = true;
            elapsedTimer.startTime = System.currentTimeMillis();
            next = flowToggle + 107;
        } else {
            // low + (toggle ^ 0x7b | low) equals toggle + 0x7b, that is toggle + 123.
            low = toggle & 0x7b;
            high = toggle ^ 0x7b | low;
            next = low + high;
        }
        flowState = next % 128;
        return null;
    }

    private static Object readStarted(Object[] args) {
        ElapsedTimer elapsedTimer = (ElapsedTimer) args[0];
        // flowToggle 0 gives sum 103 and state 103, which is odd.
        int sum = flowToggle + 103;
        int state = sum % 128;
        flowState = state;
        int parity = sum % 2;
        boolean started = elapsedTimer.started;
        if (parity == 0) {
            throw null;
        }
        // (state & 0x69) + (state | 0x69) equals state + 105; state 103 gives 208 % 128 = 80.
        flowToggle = ((state & 0x69) + (state | 0x69)) % 128;
        return started;
    }

    private static Object recordTick(Object[] args) {
        ElapsedTimer elapsedTimer = (ElapsedTimer) args[0];
        int toggle = flowToggle;
        int andPart = toggle & 0x2d;
        // This term is (toggle | 0x2d) shifted left by one, and negated is minus (toggle ^ 0x2d);
        // their sum is toggle + 45.
        int shifted = (toggle ^ 0x2d | andPart) << 1;
        int negated = -((toggle | 0x2d) & ~andPart);
        int sum = (shifted ^ negated) + ((negated & shifted) << 1);
        flowState = sum % 128;
        // With flowToggle 0 the sum is 45, so the odd branch runs; on either parity lastTick first
        // receives the current time.
        if (sum % 2 == 0) {
            elapsedTimer.lastTick = System.currentTimeMillis();
            int trap = 88 / 0;
        } else {
            elapsedTimer.lastTick = System.currentTimeMillis();
        }
        return null;
    }

    public final boolean isStarted() {
        Object[] args = {this};
        // Java evaluates arguments left to right, so the seeds are drawn as seedOne, seedTwo,
        // seedThree, then seedFour.
        int seedOne = BackPressFlowCollector.nextSeed();
        // This selector pair sums to 2, and the Boolean cast expects the value that readStarted
        // returns.
        return (Boolean) dispatch(args, BackPressFlowCollector.nextSeed(), -1976854716, 1976854718, BackPressFlowCollector.nextSeed(),
                BackPressFlowCollector.nextSeed(), seedOne);
    }

    public final void start() {
        Object[] args = {this};
        int seedOne = BackPressFlowCollector.nextSeed();
        // This selector pair sums to 1; the result is discarded.
        dispatch(args, BackPressFlowCollector.nextSeed(), 2085999979, -2085999978, BackPressFlowCollector.nextSeed(),
                BackPressFlowCollector.nextSeed(), seedOne);
    }

    public final long getElapsed() {
        Object[] args = {this};
        int seedOne = BackPressFlowCollector.nextSeed();
        // This selector pair sums to 3; unboxing requires dispatch to return a Long.
        return ((Long) dispatch(args, BackPressFlowCollector.nextSeed(), -1029417227, 1029417230, BackPressFlowCollector.nextSeed(),
                BackPressFlowCollector.nextSeed(), seedOne)).longValue();
    }

    public final void stop() {
        Object[] args = {this};
        int seedOne = BackPressFlowCollector.nextSeed();
        // This selector pair sums to 0; the call only records a tick and leaves started and
        // startTime as they were.
        dispatch(args, BackPressFlowCollector.nextSeed(), 78952025, -78952025, BackPressFlowCollector.nextSeed(),
                BackPressFlowCollector.nextSeed(), seedOne);
    }
}
