package com.jallelor.sdk.core.sensor;

import com.jallelor.sdk.core.defaults.NonceSource;

/**
 * What SensorListener throws when its context gives no sensor service; its {@link #next()} is a
 * seed for the dispatch tables' arithmetic: the process's CPU time, as {@link NonceSource} reads it.
 */
public final class Entropy extends IllegalStateException {
    public Entropy() {
        super("no sensor service");
    }

    public static int next() {
        return NonceSource.nextCpuTime();
    }
}
