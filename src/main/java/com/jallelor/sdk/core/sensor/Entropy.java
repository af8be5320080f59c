package com.jallelor.sdk.core.sensor;

import com.jallelor.sdk.core.defaults.NonceSource;

/** A seed for the dispatch tables' arithmetic: the process's CPU time, as {@link NonceSource} reads it. */
public final class Entropy {
    public static int next() {
        return NonceSource.nextCpuTime();
    }
}
