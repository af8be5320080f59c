/*
 * Returns the fixed REVERSE_PORTRAIT orientation while advancing the static counters: mod becomes
 * state + 27, then state becomes mod + 107, both modulo 128.
 */
package com.jallelor.sdk.core.coroutine;

import com.jallelor.sdk.core.camera.Orientation;

import org.jetbrains.annotations.NotNull;

public final class ReversePortraitOrientation extends VerificationActivity {
    private static int mod = 1;
    private static int state;
    @NotNull
    private Orientation value = Orientation.REVERSE_PORTRAIT;

    @Override
    @NotNull
    public final Orientation getOrientation() {
        int i = (state + 27) % 128;
        mod = i;
        Orientation orientation = this.value;
        int i2 = i & 107;
        int i3 = (i ^ 107 | i2) << 1;
        int i4 = -((i | 107) & ~i2);
        // The shifted and negated terms sum to i + 107, so each call raises state by 6 modulo 128:
        // from 0 it goes to 6, then 12.
        state = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
        return orientation;
    }
}
