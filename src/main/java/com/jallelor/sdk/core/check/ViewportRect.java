/*
 * Holds a rectangle of four int edges plus a float scale, and routes every accessor, equals,
 * hashCode and toString through the static dispatch method. Each public method packs its operands
 * into an Object array, draws four values from RandomCharSource, and passes a fixed selector and
 * offset that pick a private helper in the switch. Each helper reads its operands from that array
 * and rewrites the two static counters stateSeed and stateTemp. These counters are shared by all
 * instances, so calls on one rectangle change the state seen by calls on any other.
 */
package com.jallelor.sdk.core.check;

import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate;
import com.jallelor.sdk.core.timing.RandomCharSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DataClassGenerate
public final class ViewportRect {
    /**
     * Shared counter that starts at 1; every write to it is reduced with % 128.
     */
    private static int stateSeed = 1;
    /**
     * Second shared counter, also reduced with % 128 on every write; several helpers take it as
     * their starting state instead of stateSeed.
     */
    private static int stateTemp;
    /**
     * Edges and scale are set once in the constructor and never reassigned.
     */
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final float scale;

    /**
     * Stores the values as given, with no ordering or range check, so left may exceed right.
     */
    public ViewportRect(int left, int top, int right, int bottom, float scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
    }

    // Dispatches to the member implementation chosen by selector and offset.
    public static Object dispatch(int seed, Object[] args, int salt, int pepper, int selector, int offset, int tweak) {
        int notSalt = ~salt;
        int saltOnly = ~(notSalt | offset);
        int notSelector = ~selector;
        int notOffset = ~offset;
        int orTerm = ~(notOffset | notSalt) | notSelector;
        int xnorTerm = ~(salt | offset) | ~(notSalt | (notSelector | notOffset));
        int linear = selector + offset + seed + -1136091917 * tweak + 376669458 * pepper;
        int linearSquared = linear * linear;
        int folded = selector * -924404593 - 1636593565 + offset * -924403757 + saltOnly * 418 + orTerm * -418 + xnorTerm * 418 + seed * -924404175
                + tweak * -2083730301 + pepper * 182666354 + linearSquared * -51970048;
        // Cases 1 to 7 select top, scale, left, bottom, right, hash and equality, and any other
        // value falls through to describe.
        switch (-905468225 * selector + 1718550528 + -1748215485 * offset + saltOnly * -421373630 + 421373630 * orTerm + -421373630 * xnorTerm
                + -1326841856 * seed + -2044854272 * tweak + 41156608 * pepper + 1721171968 * linearSquared + folded * folded * -653721600) {
            case 1:
                {
                    // Handled inline: it advances stateTemp and stateSeed around the read of top
                    // and returns top boxed as Integer. Example from stateSeed 1: masked is 1, and
                    // state ^ 0x4b | masked is 75, so next is 76 and stateTemp becomes 76. Then
                    // low is 76 & 0x17 = 4 and merged is 91 | 4 = 95, so stateSeed becomes (4 +
                    // 95) % 128 = 99.
                    ViewportRect rect = (ViewportRect) args[0];
                    int state = stateSeed;
                    int masked = state & 0x4b;
                    int next = (masked + (state ^ 0x4b | masked)) % 128;
                    stateTemp = next;
                    int top = rect.top;
                    int low = next & 0x17;
                    int merged = next ^ 0x17 | low;
                    stateSeed = ((low & merged) + (low | merged)) % 128;
                    return top;
                }
            case 2:
                // Returns the scale boxed as Float, which getScale unboxes.
                return scaleOf(args);
            case 3:
                return leftOf(args);
            case 4:
                return bottomOf(args);
            case 5:
                return rightOf(args);
            case 6:
                return hashOf(args);
            case 7:
                return equalsImpl(args);
            default:
                return describe(args);
        }
    }

    /**
     * Produces Object.toString of the receiver through superToString. Object.toString calls
     * hashCode, so this re-enters dispatch for the hash helper before the text is returned.
     */
    private static Object describe(Object[] args) {
        ViewportRect rect = (ViewportRect) args[0];
        int state = stateTemp;
        int next = (state & 0x49) + (state | 0x49);
        stateSeed = next % 128;
        if (next % 2 == 0) {
            rect.superToString();
            throw null;
        }
        String text = rect.superToString();
        int state2 = stateTemp;
        int next2 = -2 - ~((state2 & 0x16) + (state2 | 0x16));
        stateSeed = next2 % 128;
        if (next2 % 2 == 0) {
            int trap = 83 / 0;
        }
        return text;
    }

    /**
     * Returns left boxed as Integer. The second write to stateTemp is derived from the stateSeed
     * value read at entry, not from next.
     */
    private static Object leftOf(Object[] args) {
        ViewportRect rect = (ViewportRect) args[0];
        int state = stateSeed;
        int next = -2 - ~((state & 0x22) + (state | 0x22));
        stateTemp = next % 128;
        int parity = next % 2;
        int left = rect.left;
        if (parity != 0) {
            throw null;
        }
        stateTemp = (((state | 0x11) << 1) - (state ^ 0x11)) % 128;
        return left;
    }

    /**
     * The new stateSeed is stateTemp plus 105, modulo 128; for example, stateTemp 76 gives 181 %
     * 128 = 53. stateTemp is then derived from that value.
     */
    private static Object scaleOf(Object[] args) {
        ViewportRect rect = (ViewportRect) args[0];
        int state = (stateTemp + 105) % 128;
        stateSeed = state;
        float scale = rect.scale;
        int next = (state ^ 0x79) + ((state & 0x79) << 1);
        stateTemp = next % 128;
        if (next % 2 != 0) {
            int trap = 29 / 0;
            return scale;
        }
        return scale;
    }

    /**
     * stateTemp is written twice from the same stateSeed reading, so only the second value, built
     * with mask 0x41, remains.
     */
    private static Object bottomOf(Object[] args) {
        ViewportRect rect = (ViewportRect) args[0];
        int state = stateSeed;
        int low = state & 0x2f;
        int merged = state ^ 0x2f | low;
        stateTemp = ((low ^ merged) + ((low & merged) << 1)) % 128;
        int bottom = rect.bottom;
        int low2 = state & 0x41;
        int next = ((state ^ 0x41 | low2) << 1) - ((state | 0x41) & ~low2);
        stateTemp = next % 128;
        if (next % 2 != 0) {
            int trap = 3 / 0;
            return bottom;
        }
        return bottom;
    }

    /**
     * Compares fields in the order left, top, right, bottom, scale and stops at the first
     * mismatch. It yields TRUE only for the same reference or when all five fields match.
     */
    private static Object equalsImpl(Object[] args) {
        boolean falseValue = false;
        Boolean notEqual = false;
        ViewportRect rect = (ViewportRect) args[0];
        Object other = args[1];
        int state = stateSeed;
        int low = state & 0x4d;
        int next = (low + (state ^ 0x4d | low)) % 128;
        stateTemp = next;
        // The same reference short-circuits to TRUE before any field is read.
        if (rect == other) {
            int doubled = (state ^ 0x31 | state & 0x31) << 1;
            int negated = -(state & ~0x31 | ~state & 0x31);
            int sum = (doubled & negated) + (doubled | negated);
            stateTemp = sum % 128;
            if (sum % 2 != 0) {
                int trap = 78 / 0;
                return Boolean.TRUE;
            }
            return Boolean.TRUE;
        }
        // Null and objects of any other type fail this test and yield FALSE.
        if (!(other instanceof ViewportRect)) {
            int low2 = state & 1;
            int sum = low2 + (state ^ 1 | low2);
            stateTemp = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            return Boolean.FALSE;
        }
        ViewportRect that = (ViewportRect) other;
        int addendA;
        int addendB;
        // A left mismatch skips all later checks and ends at the shared exit, which returns
        // notEqual, a false value.
        if (rect.left != that.left) {
            addendA = next ^ 0x15;
            addendB = (next & 0x15) << 1;
        } else {
            if (rect.top != that.top) {
                int sum = ((state | 0x59) << 1) - (state & ~0x59 | ~state & 0x59);
                stateTemp = sum % 128;
                if (sum % 2 != 0) {
                    int trap = 64 / 0;
                    return Boolean.FALSE;
                }
                return Boolean.FALSE;
            }
            // A right mismatch goes to the else branch below, which also ends at the shared exit.
            if (rect.right == that.right) {
                if (rect.bottom != that.bottom) {
                    int low2 = next & 0x73;
                    int high = -(-(next | 0x73));
                    int state2 = (((low2 | high) << 1) - (low2 ^ high)) % 128;
                    stateSeed = state2;
                    int low3 = state2 & 0x27;
                    int sum = (~low3 & (state2 | 0x27)) - ~-(-(low3 << 1)) - 1;
                    stateTemp = sum % 128;
                    if (sum % 2 != 0) {
                        int trap = 53 / 0;
                        return Boolean.FALSE;
                    }
                    return Boolean.FALSE;
                }
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f,
                // unlike the == operator.
                if (Float.compare(rect.scale, that.scale) != 0) {
                    int state2 = stateTemp;
                    int low2 = state2 & 0x37;
                    int high = state2 | 0x37;
                    int sum = (low2 & high) + (low2 | high);
                    stateSeed = sum % 128;
                    boolean matches = falseValue;
                    stateSeed = (((state2 | 0x58) << 1) - (state2 ^ 0x58) - 1) % 128;
                    return matches;
                }
                // Reached only when all five fields match.
                int state2 = stateSeed;
                int low2 = state2 & 0xd;
                int rest = (state2 | 0xd) & ~low2;
                int doubled = low2 << 1;
                stateTemp = (((rest | doubled) << 1) - (rest ^ doubled)) % 128;
                return Boolean.TRUE;
            }
            addendA = next & 0x37;
            addendB = next ^ 0x37 | addendA;
        }
        // Shared exit for the left and right mismatches; it updates stateSeed before returning
        // false.
        stateSeed = (addendA + addendB) % 128;
        return notEqual;
    }

    /**
     * Derives stateSeed from stateTemp and returns right boxed as Integer.
     */
    private static Object rightOf(Object[] args) {
        ViewportRect rect = (ViewportRect) args[0];
        int state = stateTemp;
        int next = ((state | 0x3a) << 1) - (state ^ 0x3a) - 1;
        stateSeed = next % 128;
        int parity = next % 2;
        int right = rect.right;
        if (parity == 0) {
            throw null;
        }
        return right;
    }

    /**
     * Mixes the hashes of left, top, right and bottom with multipliers of 31, along with
     * System.identityHashCode of the receiver and one RandomCharSource value. It then adds the
     * scale hash and returns the sum boxed as Integer.
     */
    private static Object hashOf(Object[] args) {
        ViewportRect rect = (ViewportRect) args[0];
        int state = stateTemp;
        int low = state & 0x57;
        int high = -(-(state | 0x57));
        stateSeed = ((low ^ high) + ((high & low) << 1)) % 128;
        // Integer.hashCode of an int is the int itself, so leftHash equals left.
        int leftHash = Integer.hashCode(rect.left);
        int leftTerm = leftHash * 31;
        int topHash = Integer.hashCode(rect.top);
        int identityHash = System.identityHashCode(rect);
        int t4 = topHash * -159 - ~(leftHash * -4929) - 1;
        int notTop = ~topHash;
        int t6 = (leftTerm | notTop) * 160;
        int t7 = t4 & t6;
        int t8 = t4 ^ t6 | t7;
        int t9 = (t7 ^ t8) + ((t8 & t7) << 1);
        int notIdentity = ~identityHash;
        int t11 = notTop & notIdentity | ~notIdentity & topHash;
        int t12 = notIdentity & topHash;
        int t13 = (~(t11 & t12 | t11 ^ t12) | ~(topHash ^ leftTerm | topHash & leftTerm)) * -160;
        int t14 = t9 ^ t13;
        int t15 = -(-((t13 & t9) << 1));
        int t16 = ((t14 | t15) << 1) - (t15 ^ t14);
        int notLeftTerm = ~leftTerm;
        int notIdentity2 = ~identityHash;
        int t19 = ~notIdentity2 & notLeftTerm | ~notLeftTerm & notIdentity2;
        int t20 = notLeftTerm & notIdentity2;
        int t21 = ~(t20 & t19 | t19 ^ t20);
        int t22 = topHash & t21;
        int t23 = (t21 | topHash) & ~t22;
        int t24 = (t23 & t22 | t23 ^ t22) * 160;
        int t25 = ((~t24 & t16 | ~t16 & t24) - ~((t24 & t16) << 1) - 1) * 31;
        int rightHash = Integer.hashCode(rect.right);
        int t26 = ((t25 | rightHash) << 1) - (rightHash ^ t25);
        int t27 = t26 * 31;
        int bottomHash = Integer.hashCode(rect.bottom);
        int noise = RandomCharSource.nextInt();
        int t28 = bottomHash * 592;
        int t29 = t26 * -18290;
        int t30 = t28 & t29;
        int t31 = ((t28 ^ t29 | t30) << 1) - ((t29 | t28) & ~t30);
        int notBottom = ~bottomHash;
        int t33 = notBottom ^ t27;
        int t34 = ~t27;
        int t35 = notBottom & t27;
        int t36 = t33 & t35 | t33 ^ t35;
        int t37 = -(-(((t36 | ~t36) & ~t36) * -1182));
        int t38 = t31 & t37;
        int t39 = (t37 | t31) & ~t38;
        int t40 = t38 << 1;
        int t41 = notBottom & t34 | (~t34 & notBottom | ~notBottom & t34);
        int notNoise = ~noise;
        int t43 = t41 & notNoise | t41 ^ notNoise;
        int t44 = (t43 | ~t43) & ~t43;
        int t45 = bottomHash ^ t27;
        int t46 = t27 & bottomHash;
        int t47 = t46 & t45 | t45 ^ t46;
        int t48 = (t47 | ~t47) & ~t47;
        int t49 = t44 & t48;
        int t50 = (t48 | t44) & ~t49;
        int notBottom2 = ~bottomHash;
        int t52 = ~notBottom2 & noise | ~noise & notBottom2;
        int t53 = notBottom2 & noise;
        int t54 = t53 & t52 | t52 ^ t53;
        int t55 = ((t39 & t40) + (t39 | t40) + (t50 & t49 | t50 ^ t49) * -591 - ~-(-((t54 & t34 | t54 ^ t34) * 591)) - 1)
                * 31;
        // Float.hashCode gives the bit pattern from Float.floatToIntBits. Negating twice leaves
        // any int unchanged, even Integer.MIN_VALUE.
        int scaleHash = -(-Float.hashCode(rect.scale));
        // (a & b) + (a | b) equals a + b in wrapping int arithmetic, so hash is t55 plus
        // scaleHash.
        int hash = (t55 & scaleHash) + (scaleHash | t55);
        int state2 = stateSeed;
        int low2 = state2 & 0x11;
        int high2 = -(-(state2 ^ 0x11 | low2));
        int next = (low2 ^ high2) + ((high2 & low2) << 1);
        stateTemp = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return hash;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // Puts this at args[0] and the other object at args[1], the layout the equality helper
        // reads.
        Object[] args = {this, other};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return (Boolean) dispatch(seed, args, salt, RandomCharSource.nextInt(), -1146450547, 1146450554, tweak);
    }

    @Override
    public final int hashCode() {
        // The receiver is the only operand, and the boxed Integer result is unboxed here.
        Object[] args = {this};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return ((Integer) dispatch(seed, args, salt, RandomCharSource.nextInt(), 871021511, -871021505, tweak)).intValue();
    }

    /**
     * Each getter follows the same pattern: a fixed selector and offset, four fresh random values,
     * and a cast that must match the boxed type its helper returns.
     */
    public final int getRight() {
        Object[] args = {this};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return ((Integer) dispatch(seed, args, salt, RandomCharSource.nextInt(), -1981780853, 1981780858, tweak)).intValue();
    }

    public final float getScale() {
        Object[] args = {this};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return ((Float) dispatch(seed, args, salt, RandomCharSource.nextInt(), 1451104228, -1451104226, tweak)).floatValue();
    }

    @Override
    @NotNull
    public final String toString() {
        // The result is cast to String, the type describe returns.
        Object[] args = {this};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return (String) dispatch(seed, args, salt, RandomCharSource.nextInt(), -1313421848, 1313421848, tweak);
    }

    public final int getBottom() {
        Object[] args = {this};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return ((Integer) dispatch(seed, args, salt, RandomCharSource.nextInt(), 854983178, -854983174, tweak)).intValue();
    }

    public final int getLeft() {
        Object[] args = {this};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return ((Integer) dispatch(seed, args, salt, RandomCharSource.nextInt(), 985394277, -985394274, tweak)).intValue();
    }

    public final int getTop() {
        Object[] args = {this};
        int salt = RandomCharSource.nextInt();
        int seed = RandomCharSource.nextInt();
        int tweak = RandomCharSource.nextInt();
        return ((Integer) dispatch(seed, args, salt, RandomCharSource.nextInt(), -1460243041, 1460243042, tweak)).intValue();
    }

    /**
     * Lets the static helpers reach Object.toString, since this class overrides toString itself.
     */
    private String superToString() {
        return super.toString();
    }
}
