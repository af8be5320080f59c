package com.jallelor.sdk.core.coroutine;

import com.jallelor.sdk.core.camera.Orientation;

import org.jetbrains.annotations.NotNull;

public final class PortraitOrientation extends VerificationActivity {
    @NotNull
    private Orientation value = Orientation.PORTRAIT;

    @Override
    @NotNull
    public final Orientation getOrientation() {
        return this.value;
    }
}
