/*
 * Holds one AtomicInteger that can be increased by a delta or handed out. Both public methods pack
 * their arguments into an Object array, draw four seeds from Generator.nextSeed and call the
 * static dispatch. Dispatch evaluates an arithmetic expression over the selector pair and the
 * seeds to choose between adding to the counter and returning it. Two static fields, shared by
 * every instance, are rewritten on each path.
 */
package com.jallelor.sdk.core.timing;

import com.jallelor.sdk.core.defaults.Generator;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class AtomicCounter {

    // Control-flow state, updated on every call
    private static int flowState = 1;

    /**
     * Together with flowState, this field is reduced with % 128 on every write, so it stays within
     * -127..127.
     */
    private static int flowToggle;

    @NotNull
    private final AtomicInteger counter = new AtomicInteger();

    // A mixed boolean-arithmetic expression over the selector pair and the seeds picks the operation
    public static Object dispatch(int seedFour, int seedThree, int seedTwo, int selector, Object[] args, int seedOne, int selectorOffset) {
        int invOffset = ~selectorOffset;
        int invSeedOne = ~seedOne;
        int orTerm = selector | invOffset | invSeedOne;
        int norTerm = ~(seedOne | invOffset);
        int nandTerm = ~(invOffset | invSeedOne) | ~selector;
        int linear = selector + selectorOffset + seedTwo + -1537480081 * seedThree + -1176924877 * seedFour;
        int linearSquared = linear * linear;
        int mixed = selector * 1018573086 + 1206756779 + selectorOffset * 1018572224 + orTerm * -431 + norTerm * 431 + nandTerm * 431 + seedTwo * 1018572655
                + seedThree * -758184159 + seedFour * -595421667 + linearSquared * -1647378432;
        if (-324914750 * selector - 1179058176 + -1443770816 * selectorOffset + 1588055615 * orTerm + norTerm * -1588055615 + -1588055615 * nandTerm
                + 1263140864 * seedTwo + 1226178560 * seedThree + -1044512768 * seedFour + 1201733632 * linearSquared + mixed * mixed * 1518272512 != 1) {
            // args[0] is the instance and args[1] the delta, boxed as a Number, matching the array
            // built in add.
            AtomicCounter atomicCounter = (AtomicCounter) args[0];
            int intValue = ((Number) args[1]).intValue();
            int toggle = flowToggle;
            // xorPart plus carry equals toggle + 0x4d; with flowToggle 0 this gives flowState 77.
            int xorPart = toggle & ~0x4d | ~toggle & 0x4d;
            int carry = -(-((toggle & 0x4d) << 1));
            flowState = ((xorPart & carry) + (carry | xorPart)) % 128;
            // The total returned by addAndGet is discarded, and this path returns null.
            atomicCounter.counter.addAndGet(intValue);
            int state = flowState;
            // XOR plus the doubled AND is plain addition, so this is (state + 61) % 128; state 1
            // gives 62.
            flowToggle = ((state ^ 0x3d) + ((state & 0x3d) << 1)) % 128;
            return null;
        }
        return counterOf(args);
    }

    private static Object counterOf(Object[] args) {
        AtomicCounter atomicCounter = (AtomicCounter) args[0];
        int state = flowState;
        // The sum works out to state + 0x63; with flowState 1 it is 100, which is even, so the
        // counter is returned.
        int xorPart = state ^ 0x63;
        int carry = -(-((state & 0x63) << 1));
        int sum = (xorPart & carry) + (carry | xorPart);
        flowToggle = sum % 128;
        int parity = sum % 2;
        AtomicInteger integer = atomicCounter.counter;
        if (parity != 0) {
            int trap = 46 / 0;
        }
        return integer;
    }

    public final void add(int delta) {
        Object[] args = {this, delta};
        // Seeds are drawn as seedOne, seedTwo and seedThree, then the fourth inline, in the order
        // of dispatch's parameter names.
        int seedOne = Generator.nextSeed();
        int seedTwo = Generator.nextSeed();
        int seedThree = Generator.nextSeed();
        // The selector and offset here sum to zero, and the result of dispatch is ignored.
        dispatch(Generator.nextSeed(), seedThree, seedTwo, 1987753699, args, seedOne, -1987753699);
    }

    @NotNull
    public final AtomicInteger getCounter() {
        Object[] args = {this};
        int seedOne = Generator.nextSeed();
        int seedTwo = Generator.nextSeed();
        int seedThree = Generator.nextSeed();
        // The cast to AtomicInteger means this call relies on dispatch reaching counterOf; this
        // selector pair sums to one.
        return (AtomicInteger) dispatch(Generator.nextSeed(), seedThree, seedTwo, 2063132839, args, seedOne, -2063132838);
    }
}
