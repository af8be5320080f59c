/*
 * Returns the fixed LANDSCAPE orientation from getOrientation and steps two static counters, mod
 * and state, on every call.
 */
package com.jallelor.sdk.core.coroutine;

import com.jallelor.sdk.core.camera.Orientation;

import org.jetbrains.annotations.NotNull;

public final class LandscapeOrientation extends VerificationActivity {
    private static int mod = 1;
    private static int state;
    @NotNull
    private Orientation value = Orientation.LANDSCAPE;

    @Override
    @NotNull
    public final Orientation getOrientation() {
        int i = mod;
        int i2 = i & 91;
        // (i & 91) + ((i ^ 91) | (i & 91)) equals i + 91, so state becomes (mod + 91) % 128; from
        // the initial mod of 1 that is 92, which is even.
        int i3 = i2 + (i ^ 91 | i2);
        int i4 = i3 % 128;
        state = i4;
        if (i3 % 2 != 0) {
            throw null;
        }
        Orientation orientation = this.value;
        // Subtracting ~x adds x + 1, so this is state + 53; with state 92 the new mod is 145 % 128
        // = 17.
        mod = ((i4 & 53) - ~(i4 | 53) - 1) % 128;
        return orientation;
    }
}
