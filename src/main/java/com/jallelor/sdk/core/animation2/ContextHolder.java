/*
 * Supplies a non-null Android Context and exposes a release call.
 */
package com.jallelor.sdk.core.animation2;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface ContextHolder {
    @NotNull Context getContext();
    void release();
}
