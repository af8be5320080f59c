/*
 * Returns the fixed REVERSE_LANDSCAPE orientation and records a value derived from mod in the
 * static state counter.
 */
package com.jallelor.sdk.core.coroutine;

import com.jallelor.sdk.core.camera.Orientation;

import org.jetbrains.annotations.NotNull;

public final class ReverseLandscapeOrientation extends VerificationActivity {
    private static int mod = 1;
    private static int state;
    @NotNull
    private Orientation value = Orientation.REVERSE_LANDSCAPE;

    @Override
    @NotNull
    public final Orientation getOrientation() {
        int i = mod;
        int i2 = (i ^ 121 | i & 121) << 1;
        int i3 = -(~i & 121 | i & ~121);
        // i2 is 2 * (mod | 121) and i3 is -(mod ^ 121), so their sum is mod + 121; mod is never
        // written in this class, so with its initial 1 the sum is always 122 and state is always
        // 122.
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        state = i4 % 128;
        int i5 = i4 % 2;
        Orientation orientation = this.value;
        if (i5 != 0) {
            int i6 = 52 / 0;
        }
        return orientation;
    }
}
