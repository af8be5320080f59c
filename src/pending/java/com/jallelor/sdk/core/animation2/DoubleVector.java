/*
 * Holds a fixed-length vector of doubles and provides element-wise arithmetic, a dot product, a
 * Euclidean length and text formatting. Each public operation packs its operands into an Object
 * array, draws seeds from EventChannel.nextSeed, and calls the static dispatch method with a fixed
 * pair of key constants. dispatch computes a case number from all its integer arguments and runs
 * the matching private handler. Handlers that combine vectors first fetch each operand's size
 * through dispatch, using the same key pair as getSize, and throw
 * IllegalArgumentException("dimensions disagree") on a mismatch. Two static counters, advanced
 * modulo 128 by every handler, choose between alternative paths by their parity.
 */
package com.jallelor.sdk.core.animation2;

import com.jallelor.sdk.core.checks.EventChannel;
import com.jallelor.sdk.core.config2.TelemetryFactory;

/**
 * Instances come either from a copied double array or, inside the handlers, from the private
 * constructor at a given size with all elements zero; size never changes after construction and
 * equals values.length.
 */
public final class DoubleVector {
    // Control-flow state shared by all operations.
    private static int stepCounter = 1;
    /**
     * Starts at zero by Java default while stepCounter starts at 1; because each handler writes
     * one counter from the other, the path a call takes depends on the history of earlier calls.
     */
    private static int branchCounter;
    /**
     * Element count, used as the loop bound in every handler and returned boxed by the size
     * handler.
     */
    private final int size;
    /**
     * Element storage; handlers read operands' arrays from index 0 to size minus 1 and write only
     * into the array of a freshly allocated result vector.
     */
    private double[] values;

    /**
     * Obtains size by routing through dispatch with the key pair that the handlers also use for
     * their dimension checks; the result is cast to Integer, so the handler chosen must return a
     * boxed int.
     */
    private int getSize() {
        Object[] args = {this};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return ((Integer) dispatch(EventChannel.nextSeed(), seed1, args, seed2, -1958530300, 1958530304, seed3)).intValue();
    }

    /**
     * Allocates a zero-filled vector of the given length for a handler to fill; a negative size
     * makes the array allocation throw NegativeArraySizeException.
     */
    private DoubleVector(int size) {
        this.size = size;
        this.values = new double[size];
    }

    /**
     * Packs this, vector and other in that order as args[0..2] and casts whatever dispatch returns
     * to DoubleVector, so the selected handler must produce a vector or a ClassCastException
     * follows.
     */
    public final DoubleVector multiplyAdd(DoubleVector vector, DoubleVector other) {
        Object[] args = {this, vector, other};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return (DoubleVector) dispatch(EventChannel.nextSeed(), seed1, args, seed2, -169628633, 169628635, seed3);
    }

    /**
     * Packs this as args[0] and the argument as args[1]; handlers that take two vectors read them
     * in that order, so swapping them would change the result of non-commutative operations.
     */
    public final DoubleVector subtract(DoubleVector vector) {
        Object[] args = {this, vector};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return (DoubleVector) dispatch(EventChannel.nextSeed(), seed1, args, seed2, 1960641371, -1960641366, seed3);
    }

    /**
     * The double is autoboxed into args[1]; case 9 of dispatch is the only handler that reads
     * args[1] as a Number and unboxes it.
     */
    public final DoubleVector scale(double value) {
        Object[] args = {this, value};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return (DoubleVector) dispatch(EventChannel.nextSeed(), seed1, args, seed2, 543587830, -543587821, seed3);
    }

    /**
     * Same packing as subtract: this first, the argument second, and the result cast to
     * DoubleVector.
     */
    public final DoubleVector multiply(DoubleVector vector) {
        Object[] args = {this, vector};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return (DoubleVector) dispatch(EventChannel.nextSeed(), seed1, args, seed2, 1931245474, -1931245473, seed3);
    }

    /**
     * The handler's result is cast to Double and unboxed, so it must return a boxed double.
     */
    public final double dot(DoubleVector vector) {
        Object[] args = {this, vector};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return ((Double) dispatch(EventChannel.nextSeed(), seed1, args, seed2, -1938526690, 1938526696, seed3))
                .doubleValue();
    }

    /**
     * Passes only this, so the handler reached must read nothing beyond args[0].
     */
    public final double norm() {
        Object[] args = {this};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return ((Double) dispatch(EventChannel.nextSeed(), seed1, args, seed2, 2053950266, -2053950266, seed3))
                .doubleValue();
    }

    /**
     * Packs this and the argument as two vectors; the dispatched result is cast to DoubleVector.
     */
    public final DoubleVector min(DoubleVector vector) {
        Object[] args = {this, vector};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return (DoubleVector) dispatch(EventChannel.nextSeed(), seed1, args, seed2, -430386357, 430386364, seed3);
    }

    /**
     * Same two-vector packing as min, with its own key pair selecting the handler.
     */
    public final DoubleVector max(DoubleVector vector) {
        Object[] args = {this, vector};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return (DoubleVector) dispatch(EventChannel.nextSeed(), seed1, args, seed2, -309031743, 309031751, seed3);
    }

    /**
     * Copies the elements so later changes to the caller's array do not affect this vector; a null
     * array throws NullPointerException on array.length, and an empty array gives a vector of size
     * zero.
     */
    public DoubleVector(double... array) {
        this.size = array.length;
        this.values = new double[this.size];
        int step;
        // The update reduces to index + 1: step is index + 101, and the expression computes
        // 2*(step & ~0x63) - (step ^ 0x63) - 1, which is step - 100. For index 0, step is 101 and
        // the next index is 1.
        for (int index = 0; index < this.size; index = (step & 0x63 | ~step & ~0x63) - ~((step & ~0x63) << 1) - 1) {
            this.values[index] = array[index];
            // (index & 0x66) + (index | 0x66) equals index + 102, and -2 - ~x equals x - 1, so
            // step becomes index + 101 before the loop update uses it.
            step = -2 - ~((index & 0x66) + (index | 0x66));
        }
    }

    /**
     * Returns the text built by the handler dispatch selects for this key pair; the cast requires
     * that handler to return a String.
     */
    @Override // java.lang.Object
    public final String toString() {
        Object[] args = {this};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        return (String) dispatch(EventChannel.nextSeed(), seed1, args, seed2, 2085584749, -2085584746, seed3);
    }

    /**
     * Reads args[0] as a vector and returns its size boxed as Integer. The counter arithmetic
     * touches only shared state: (common & either) + (either | common) reduces to stepCounter +
     * 117, so stepCounter 1 gives next 118, which is even.
     */
    private static Object sizeOf(Object[] args) {
        DoubleVector vector = (DoubleVector) args[0];
        int counter = stepCounter;
        branchCounter = ((counter & ~0x17 | ~counter & 0x17) - ~((counter & 0x17) << 1) - 1) % 128;
        int size = vector.size;
        int common = counter & 0x75;
        int either = counter ^ 0x75 | common;
        int next = (common & either) + (either | common);
        branchCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 23 / 0;
            return size;
        }
        return size;
    }

    /**
     * Builds a parenthesised, comma-separated list of the elements using StringBuilder's double
     * formatting; an empty vector yields "()".
     */
    private static Object formatValues(Object[] args) {
        DoubleVector vector = (DoubleVector) args[0];
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        int counter = branchCounter;
        int common = counter & 0xb;
        int either = counter ^ 0xb | common;
        // (counter & 0xb) + (counter ^ 0xb | common) reduces to branchCounter + 11, reduced modulo
        // 128 into stepCounter before the loop reads it.
        stepCounter = ((common & either) + (either | common)) % 128;
        int index = 0;
        while (index < vector.size) {
            int state = stepCounter;
            int lowBits = state & 0x67;
            int highBits = state | 0x67;
            // The sum (a ^ b) + 2*(a & b) equals a + b, and (s & 0x67) + (s | 0x67) equals s +
            // 103, so next is stepCounter + 103.
            int next = (lowBits ^ highBits) + ((highBits & lowBits) << 1);
            branchCounter = next % 128;
            separator: {
                if (next % 2 != 0) {
                    builder.append(vector.values[index]);
                    if (index >= vector.size) {
                        break separator;
                    }
                } else {
                    // On the even-parity path the separator is skipped after the last element, so
                    // values 1 and 2 give "(1.0, 2.0)".
                    builder.append(vector.values[index]);
                    if (index >= vector.size - 1) {
                        break separator;
                    }
                }
                branchCounter = (-2 - ~(stepCounter + 48)) % 128;
                builder.append(", ");
                int current = stepCounter;
                int masked = current & 0x79;
                branchCounter = (masked + (current ^ 0x79 | masked)) % 128;
            }
            // index ^ 1 plus 2*(index & 1) equals index + 1: index 1 gives flipped 0 and carry 2,
            // so the next index is 2.
            int flipped = index ^ 1;
            int carry = -(-((index & 1) << 1));
            index = ((carry & flipped) << 1) + (flipped ^ carry);
            int latest = branchCounter;
            int shared = latest & 0x67;
            int exclusive = (latest | 0x67) & ~shared;
            int doubled = shared << 1;
            stepCounter = (((exclusive | doubled) << 1) - (exclusive ^ doubled)) % 128;
        }
        // The closing parenthesis is appended once after the loop, whether or not any element was
        // written.
        String text = builder.append(')').toString();
        int next = stepCounter + 115;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 78 / 0;
        }
        return text;
    }

    /**
     * Computes the sum of products of matching elements of args[0] and args[1] after checking that
     * their sizes match.
     */
    private static Object dot(Object[] args) {
        int index = 0;
        DoubleVector first = (DoubleVector) args[0];
        DoubleVector second = (DoubleVector) args[1];
        // The choice of path depends on stepCounter + 93 modulo 128; because % keeps the sign in
        // Java, odd negative values also test != 0.
        int next = stepCounter + 93;
        branchCounter = next % 128;
        // On this path both sizes are fetched through dispatch with the size key pair and compared
        // before any element is read, so vectors of different lengths raise
        // IllegalArgumentException.
        if (next % 2 == 0) {
            Object[] firstArgs = {first};
            int seed1 = EventChannel.nextSeed();
            int seed2 = EventChannel.nextSeed();
            int seed3 = EventChannel.nextSeed();
            int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300, 1958530304,
                    seed3)).intValue();
            Object[] secondArgs = {second};
            int seed4 = EventChannel.nextSeed();
            int seed5 = EventChannel.nextSeed();
            int seed6 = EventChannel.nextSeed();
            if (firstSize != ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300, 1958530304,
                    seed6)).intValue()) {
                throw new IllegalArgumentException("dimensions disagree");
            }
            int counter = stepCounter;
            branchCounter = (-2 - ~(((counter | 0x42) << 1) - (counter ^ 0x42))) % 128;
            double total = 0.0;
            while (index < first.size) {
                int state = branchCounter;
                // mixed is branchCounter + 82, and ~m + 2m equals m - 1, so parity is
                // branchCounter + 81; its oddness selects the plain accumulate step below.
                int mixed = (state & 0x52) + (state | 0x52);
                int parity = ~mixed + (mixed << 1);
                stepCounter = parity % 128;
                if (parity % 2 == 0) {
                    total *= first.values[index] % second.values[index];
                    int common = index & 0x1f;
                    int doubled = (index ^ 0x1f | common) << 1;
                    int negated = -((index | 0x1f) & ~common);
                    int stepped = (doubled ^ negated) + ((negated & doubled) << 1);
                    int shiftedStep = (stepped ^ 0x4c | stepped & 0x4c) << 1;
                    int negatedStep = -(stepped & ~0x4c | ~stepped & 0x4c);
                    index = ((shiftedStep | negatedStep) << 1) - (shiftedStep ^ negatedStep);
                    continue;
                }
                // Accumulates products in index order: (1, 2) against (3, 4) gives 3 + 8 = 11. Two
                // empty vectors leave total at 0.0.
                total += first.values[index] * second.values[index];
                index++;
            }
            int latest = branchCounter;
            stepCounter = (((latest ^ 0x35 | latest & 0x35) << 1) - ~-(~latest & 0x35 | latest & ~0x35) - 1) % 128;
            return total;
        }
        Object[] firstArgs = {first};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300, 1958530304, seed3)).intValue();
        Object[] secondArgs = {second};
        int seed4 = EventChannel.nextSeed();
        int seed5 = EventChannel.nextSeed();
        int seed6 = EventChannel.nextSeed();
        ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300, 1958530304, seed6)).intValue();
        throw null;
    }

    /**
     * Builds a new vector from three equally sized operands; each element is obtained from
     * ScalarOps.dispatch with the three elements at that index as operands[0..2].
     */
    private static Object multiplyAdd(Object[] args) {
        DoubleVector first = (DoubleVector) args[0];
        DoubleVector second = (DoubleVector) args[1];
        DoubleVector third = (DoubleVector) args[2];
        int counter = branchCounter;
        // ((c | 0x20) << 1) - (c ^ 0x20) is c + 32, and -2 - ~x is x - 1, so next is branchCounter
        // + 31.
        int next = -2 - ~(((counter | 0x20) << 1) - (counter ^ 0x20));
        stepCounter = next % 128;
        check: {
            if (next % 2 == 0) {
                Object[] firstArgs = {first};
                int seed1 = EventChannel.nextSeed();
                int seed2 = EventChannel.nextSeed();
                int seed3 = EventChannel.nextSeed();
                int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300,
                        1958530304, seed3)).intValue();
                Object[] secondArgs = {second};
                int seed4 = EventChannel.nextSeed();
                int seed5 = EventChannel.nextSeed();
                int seed6 = EventChannel.nextSeed();
                int secondSize = ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300,
                        1958530304, seed6)).intValue();
                int trap = 97 / 0;
                if (firstSize != secondSize) {
                    break check;
                }
            } else {
                // On odd parity only first and second are compared here; a mismatch breaks out of
                // the labelled block straight to the exception at the end.
                Object[] firstArgs = {first};
                int seed1 = EventChannel.nextSeed();
                int seed2 = EventChannel.nextSeed();
                int seed3 = EventChannel.nextSeed();
                int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300,
                        1958530304, seed3)).intValue();
                Object[] secondArgs = {second};
                int seed4 = EventChannel.nextSeed();
                int seed5 = EventChannel.nextSeed();
                int seed6 = EventChannel.nextSeed();
                if (firstSize != ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300,
                        1958530304, seed6)).intValue()) {
                    break check;
                }
            }
            // The first and third sizes are compared next, so all three operands must share a
            // length before the result is allocated.
            Object[] firstArgs = {first};
            int seed1 = EventChannel.nextSeed();
            int seed2 = EventChannel.nextSeed();
            int seed3 = EventChannel.nextSeed();
            int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300, 1958530304,
                    seed3)).intValue();
            Object[] thirdArgs = {third};
            int seed4 = EventChannel.nextSeed();
            int seed5 = EventChannel.nextSeed();
            int seed6 = EventChannel.nextSeed();
            if (firstSize == ((Integer) dispatch(EventChannel.nextSeed(), seed4, thirdArgs, seed5, -1958530300, 1958530304,
                    seed6)).intValue()) {
                // Sized from first; the earlier checks ensure second and third have at least this
                // many elements.
                DoubleVector result = new DoubleVector(first.size);
                int state = branchCounter;
                stepCounter = ((state & 0x21) - ~-(-(state | 0x21)) - 1) % 128;
                int index = 0;
                while (index < first.size) {
                    // step is stepCounter + 107; its parity decides which of the two
                    // element-computing branches runs this iteration.
                    int step = stepCounter + 107;
                    branchCounter = step % 128;
                    if (step % 2 != 0) {
                        double[] target = result.values;
                        Object[] operands = new Object[3];
                        double firstValue = first.values[index];
                        double secondValue = second.values[index];
                        double thirdValue = third.values[index];
                        operands[0] = firstValue;
                        operands[1] = secondValue;
                        operands[2] = thirdValue;
                        // Three TelemetryFactory seeds are drawn before the call and a fourth
                        // inside its argument list, mirroring how EventChannel seeds feed this
                        // class's own dispatch.
                        int nativeSeed1 = TelemetryFactory.nextSeed();
                        int nativeSeed2 = TelemetryFactory.nextSeed();
                        int nativeSeed3 = TelemetryFactory.nextSeed();
                        target[index] = ((Double) ScalarOps.dispatch(-867829378, TelemetryFactory.nextSeed(), operands,
                                nativeSeed1, 867829382, nativeSeed2, nativeSeed3)).doubleValue();
                        int common = index & 0x42;
                        index = ((index | 0x42) & ~common) - ~-(-(common << 1)) - 1;
                        continue;
                    }
                    // Same element computation as the branch above, differing only in how the
                    // index advances afterwards.
                    double[] target = result.values;
                    Object[] operands = new Object[3];
                    double firstValue = first.values[index];
                    double secondValue = second.values[index];
                    double thirdValue = third.values[index];
                    operands[0] = firstValue;
                    operands[1] = secondValue;
                    operands[2] = thirdValue;
                    int nativeSeed1 = TelemetryFactory.nextSeed();
                    int nativeSeed2 = TelemetryFactory.nextSeed();
                    int nativeSeed3 = TelemetryFactory.nextSeed();
                    target[index] = ((Double) ScalarOps.dispatch(-867829378, TelemetryFactory.nextSeed(), operands,
                            nativeSeed1, 867829382, nativeSeed2, nativeSeed3)).doubleValue();
                    // index ^ 1 plus 2*(index & 1) is index + 1, so this path visits every element
                    // in order.
                    int flipped = index & ~1 | ~index & 1;
                    int carry = -(-((index & 1) << 1));
                    index = (flipped ^ carry) + ((carry & flipped) << 1);
                }
                int step = stepCounter + 66;
                int last = ~step + (step << 1);
                branchCounter = last % 128;
                if (last % 2 != 0) {
                    int trap = 62 / 0;
                }
                return result;
            }
        }
        // Reached when either size comparison fails, through a break from the labelled block or by
        // falling out of it.
        throw new IllegalArgumentException("dimensions disagree");
    }

    /**
     * Multiplies matching elements of two equally sized vectors into a new vector; for example (2,
     * 3) times (4, 5) gives (8, 15).
     */
    private static Object multiply(Object[] args) {
        int index = 0;
        DoubleVector first = (DoubleVector) args[0];
        DoubleVector second = (DoubleVector) args[1];
        int counter = branchCounter;
        // (c & 0x45) + (c | 0x45) equals branchCounter + 69; its parity picks which of the two
        // size-check branches runs.
        int next = (counter & 0x45) + (counter | 0x45);
        stepCounter = next % 128;
        check: {
            if (next % 2 == 0) {
                Object[] firstArgs = {first};
                int seed1 = EventChannel.nextSeed();
                int seed2 = EventChannel.nextSeed();
                int seed3 = EventChannel.nextSeed();
                int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300,
                        1958530304, seed3)).intValue();
                Object[] secondArgs = {second};
                int seed4 = EventChannel.nextSeed();
                int seed5 = EventChannel.nextSeed();
                int seed6 = EventChannel.nextSeed();
                int secondSize = ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300,
                        1958530304, seed6)).intValue();
                int trap = 7 / 0;
                if (firstSize != secondSize) {
                    break check;
                }
            } else {
                // Both sizes come from dispatch with the size key pair; a mismatch leaves the
                // labelled block and reaches the exception below.
                Object[] firstArgs = {first};
                int seed1 = EventChannel.nextSeed();
                int seed2 = EventChannel.nextSeed();
                int seed3 = EventChannel.nextSeed();
                int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300,
                        1958530304, seed3)).intValue();
                Object[] secondArgs = {second};
                int seed4 = EventChannel.nextSeed();
                int seed5 = EventChannel.nextSeed();
                int seed6 = EventChannel.nextSeed();
                if (firstSize != ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300,
                        1958530304, seed6)).intValue()) {
                    break check;
                }
            }
            DoubleVector result = new DoubleVector(first.size);
            int state = branchCounter;
            stepCounter = ((state & 3) - ~-(-(state | 3)) - 1) % 128;
            while (index < first.size) {
                branchCounter = (stepCounter + 67) % 128;
                // Each product is written only into the result, so both operands stay unchanged.
                result.values[index] = second.values[index] * first.values[index];
                int odd = index & 1;
                int withOdd = index | 1;
                // (index | 1) + (index & 1) equals index + 1: index 2 gives 3 + 0 = 3.
                index = (withOdd | odd) + (odd & withOdd);
                EventChannel.nextSeed();
                System.identityHashCode(first);
            }
            stepCounter = (branchCounter + 53) % 128;
            return result;
        }
        throw new IllegalArgumentException("dimensions disagree");
    }

    /**
     * Takes the smaller of each pair of matching elements into a new vector after a size check.
     */
    private static Object min(Object[] args) {
        int index = 0;
        DoubleVector first = (DoubleVector) args[0];
        DoubleVector second = (DoubleVector) args[1];
        // The element loop runs only when branchCounter + 71 is odd.
        int next = branchCounter + 71;
        stepCounter = next % 128;
        if (next % 2 != 0) {
            Object[] firstArgs = {first};
            int seed1 = EventChannel.nextSeed();
            int seed2 = EventChannel.nextSeed();
            int seed3 = EventChannel.nextSeed();
            int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300, 1958530304,
                    seed3)).intValue();
            Object[] secondArgs = {second};
            int seed4 = EventChannel.nextSeed();
            int seed5 = EventChannel.nextSeed();
            int seed6 = EventChannel.nextSeed();
            if (firstSize != ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300, 1958530304,
                    seed6)).intValue()) {
                throw new IllegalArgumentException("dimensions disagree");
            }
            DoubleVector result = new DoubleVector(first.size);
            stepCounter = (branchCounter + 103) % 128;
            while (index < first.size) {
                int state = branchCounter;
                stepCounter = ((state ^ 0x5b) + ((state & 0x5b) << 1)) % 128;
                // Math.min returns NaN if either element is NaN and treats -0.0 as smaller than
                // 0.0, so those cases follow the library rules rather than a plain comparison.
                result.values[index] = Math.min(second.values[index], first.values[index]);
                // ((index | c) << 1) - (index ^ c) equals index + c; with c = 0xffffff82, which is
                // -126, adding 128 gives index + 2, and ~s + 2s then subtracts one, so the index
                // advances by exactly one.
                int shifted = ((index | 0xffffff82) << 1) - (index ^ 0xffffff82) + 128;
                index = ~shifted + (shifted << 1);
                int latest = branchCounter;
                int common = latest & 0x39;
                int doubled = (latest ^ 0x39 | common) << 1;
                int negated = -((latest | 0x39) & ~common);
                stepCounter = ((doubled & negated) + (negated | doubled)) % 128;
            }
            int counter = branchCounter;
            int common = counter & 0x1b;
            int exclusive = (counter | 0x1b) & ~common;
            int doubled = common << 1;
            int sum = (exclusive ^ doubled) + ((exclusive & doubled) << 1);
            stepCounter = sum % 128;
            if (sum % 2 == 0) {
                throw null;
            }
            return result;
        }
        Object[] firstArgs = {first};
        int seed1 = EventChannel.nextSeed();
        int seed2 = EventChannel.nextSeed();
        int seed3 = EventChannel.nextSeed();
        ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300, 1958530304, seed3)).intValue();
        Object[] secondArgs = {second};
        int seed4 = EventChannel.nextSeed();
        int seed5 = EventChannel.nextSeed();
        int seed6 = EventChannel.nextSeed();
        ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300, 1958530304, seed6)).intValue();
        throw null;
    }

    // Routes to an operation handler selected by the key arguments.
    public static Object dispatch(int opcode, int mask, Object[] args, int dispatchKey, int key0, int k, int k1) {
        // The bit terms rewrite by De Morgan's laws: key0OnlyBits is key0 & ~k, maskOnlyBits is
        // mask & ~k, mixedBits is (k & ~key0) | maskOnlyBits and overlapBits is (key0 & k) |
        // maskOnlyBits.
        int notKey0 = ~key0;
        int key0OnlyBits = ~(notKey0 | k);
        int notK = ~k;
        int maskOnlyBits = ~(~mask | k);
        int mixedBits = ~(notK | key0) | maskOnlyBits;
        int overlapBits = ~(notKey0 | notK) | maskOnlyBits;
        // All arithmetic here is int and wraps modulo 2^32 on overflow, so the selector is a fixed
        // function of the six integers whatever their size; mixedBits and overlapBits always enter
        // with opposite coefficients.
        int linear = k + key0 + dispatchKey + -1232316077 * k1 + -263306238 * opcode;
        int linearSquared = linear * linear;
        int poly = k * -2046307327 - 1888090795 + key0 * -2046308995 + key0OnlyBits * 1112 + mixedBits * -556
                + overlapBits * 556 + -2046307883 * dispatchKey + 1526207759 * k1 + -1095616598 * opcode
                + linearSquared * 1719271424;
        int index = 0;
        // Any value of this polynomial other than 1 to 9 falls to the default handler, so callers
        // must pass a key and seed combination that lands on the intended case.
        switch (-69115011 * k - 1785593856 + 933837065 * key0 + 763021048 * key0OnlyBits + 1765973124 * mixedBits
                + -1765973124 * overlapBits + 1696858112 * dispatchKey + 1319895040 * k1 + 1514668032 * opcode
                + 1334968320 * linearSquared + poly * poly * 2111700992) {
            // Cases 1 to 4 and 6 to 7 delegate to the named private handlers, passing args through
            // unchanged.
            case 1:
                return multiply(args);
            case 2:
                return multiplyAdd(args);
            case 3:
                return formatValues(args);
            case 4:
                return sizeOf(args);
            // Subtracts the second vector from the first element by element after a size check, so
            // argument order matters.
            case 5:
                {
                    Object[] firstArgs = new Object[1];
                    DoubleVector first = (DoubleVector) args[0];
                    firstArgs[0] = first;
                    DoubleVector second = (DoubleVector) args[1];
                    branchCounter = (stepCounter + 51) % 128;
                    int seed1 = EventChannel.nextSeed();
                    int seed2 = EventChannel.nextSeed();
                    int seed3 = EventChannel.nextSeed();
                    int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300,
                            1958530304, seed3)).intValue();
                    Object[] secondArgs = {second};
                    int seed4 = EventChannel.nextSeed();
                    int seed5 = EventChannel.nextSeed();
                    int seed6 = EventChannel.nextSeed();
                    if (firstSize != ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300,
                            1958530304, seed6)).intValue()) {
                        throw new IllegalArgumentException("dimensions disagree");
                    }
                    DoubleVector result = new DoubleVector(first.size);
                    int counter = stepCounter;
                    branchCounter = ((counter & 0x1d) + (counter | 0x1d)) % 128;
                    while (index < first.size) {
                        int state = stepCounter;
                        branchCounter = ((state ^ 7) + ((state & 7) << 1)) % 128;
                        // First minus second: (5, 7) minus (2, 3) gives (3, 4).
                        result.values[index] = first.values[index] - second.values[index];
                        int odd = index & 1;
                        // (index ^ 1 | index & 1) is index | 1, and adding index & 1 yields index
                        // + 1; index 2 gives 3.
                        index = (index ^ 1 | odd) + odd;
                        int common = state & 7;
                        branchCounter = (((state | 7) & ~common) - ~-(-(common << 1)) - 1) % 128;
                    }
                    branchCounter = (stepCounter + 125) % 128;
                    return result;
                }
            case 6:
                return dot(args);
            case 7:
                return min(args);
            // Takes the larger of each pair of matching elements into a new vector after the same
            // size check as case 5.
            case 8:
                {
                    Object[] firstArgs = new Object[1];
                    DoubleVector first = (DoubleVector) args[0];
                    firstArgs[0] = first;
                    DoubleVector second = (DoubleVector) args[1];
                    stepCounter = (branchCounter + 9) % 128;
                    int seed1 = EventChannel.nextSeed();
                    int seed2 = EventChannel.nextSeed();
                    int seed3 = EventChannel.nextSeed();
                    int firstSize = ((Integer) dispatch(EventChannel.nextSeed(), seed1, firstArgs, seed2, -1958530300,
                            1958530304, seed3)).intValue();
                    Object[] secondArgs = {second};
                    int seed4 = EventChannel.nextSeed();
                    int seed5 = EventChannel.nextSeed();
                    int seed6 = EventChannel.nextSeed();
                    if (firstSize != ((Integer) dispatch(EventChannel.nextSeed(), seed4, secondArgs, seed5, -1958530300,
                            1958530304, seed6)).intValue()) {
                        throw new IllegalArgumentException("dimensions disagree");
                    }
                    DoubleVector result = new DoubleVector(first.size);
                    branchCounter = (-2 - ~(stepCounter + 40)) % 128;
                    while (index < first.size) {
                        // Parity of stepCounter + 67 picks the branch; both branches store
                        // Math.max of the pair at the current index.
                        int next = stepCounter + 67;
                        branchCounter = next % 128;
                        if (next % 2 != 0) {
                            result.values[index] = Math.max(second.values[index], first.values[index]);
                            int doubled = (index ^ 0xa4 | index & 0xa4) << 1;
                            int negated = -(~index & 0xa4 | index & ~0xa4);
                            int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                            int cleared = sum & ~0x48;
                            int restored = -(-(sum ^ 0xffffffb7 | cleared));
                            index = (cleared ^ restored) + ((cleared & restored) << 1);
                        } else {
                            // Math.max returns NaN when either element is NaN and prefers 0.0 over
                            // -0.0.
                            result.values[index] = Math.max(second.values[index], first.values[index]);
                            index++;
                        }
                        int state = stepCounter;
                        branchCounter = ((state & 0x3c) + (state | 0x3c) - 1) % 128;
                    }
                    stepCounter = (branchCounter + 97) % 128;
                    return result;
                }
            // Multiplies every element by the factor in args[1]; it needs no size check and
            // accepts an empty vector, returning an empty one.
            case 9:
                {
                    DoubleVector vector = (DoubleVector) args[0];
                    // Reading through Number accepts the boxed Double that the scale method places
                    // in args[1].
                    double factor = ((Number) args[1]).doubleValue();
                    DoubleVector result = new DoubleVector(vector.size);
                    int counter = branchCounter;
                    stepCounter = ((counter & 0x6d) + (counter | 0x6d)) % 128;
                    while (index < vector.size) {
                        int state = stepCounter;
                        int common = state & 0x71;
                        int either = state | 0x71;
                        int next = ((common ^ either) + ((either & common) << 1)) % 128;
                        branchCounter = next;
                        result.values[index] = vector.values[index] * factor;
                        // 2*(index | 1) - (index ^ 1) equals index + 1; for index 0 this is 2 - 1
                        // = 1.
                        index = ((index | 1) << 1) - (index ^ 1);
                        int masked = next & 0x27;
                        int exclusive = ~masked & (next | 0x27);
                        int doubled = masked << 1;
                        stepCounter = ((exclusive ^ doubled) + ((doubled & exclusive) << 1)) % 128;
                    }
                    int state = stepCounter;
                    int sum = (state ^ 0x56) + ((state & 0x56) << 1);
                    branchCounter = (~sum + (sum << 1)) % 128;
                    return result;
                }
            // Reads args[0] as a vector and returns the square root of the sum of its squared
            // elements, boxed as a double.
            default:
                {
                    DoubleVector vector = (DoubleVector) args[0];
                    int counter = branchCounter;
                    int doubled = (counter | 0x2f) << 1;
                    int negated = -(counter ^ 0x2f);
                    // 2*(c | 0x2f) - (c ^ 0x2f) equals branchCounter + 47; its parity sets the
                    // starting index and total.
                    int next = ((doubled | negated) << 1) - (negated ^ doubled);
                    int reduced = next % 128;
                    stepCounter = reduced;
                    double total;
                    if (next % 2 == 0) {
                        total = 1.0;
                        index = 1;
                    } else {
                        // With total 0.0 and index 0 the loop covers every element, so (3, 4)
                        // gives sqrt(25) = 5.0 and an empty vector gives 0.0.
                        total = 0.0;
                    }
                    int flipped = reduced ^ 0x1b;
                    int shifted = (reduced & 0x1b | flipped) << 1;
                    int negatedFlip = -flipped;
                    branchCounter = (((shifted | negatedFlip) << 1) - (shifted ^ negatedFlip)) % 128;
                    while (index < vector.size) {
                        int step = stepCounter + 18;
                        int state = (~step + (step << 1)) % 128;
                        branchCounter = state;
                        double value = vector.values[index];
                        total += value * value;
                        // Adding 2 and then applying -2 - ~index, which is index - 1, leaves a net
                        // step of one element.
                        index += 2;
                        index = -2 - ~index;
                        int common = state & 0x13;
                        int either = state ^ 0x13 | common;
                        stepCounter = (((common | either) << 1) - (common ^ either)) % 128;
                    }
                    // Math.sqrt of the accumulated total; squaring keeps every term non-negative,
                    // so the result is NaN only if some element is NaN.
                    double sqrt = Math.sqrt(total);
                    int last = branchCounter;
                    int sum = (last & 0x4a) + (last | 0x4a);
                    stepCounter = (~sum + (sum << 1)) % 128;
                    return sqrt;
                }
        }
    }
}
