package com.jallelor.sdk.core.sensor;

/**
 * What SensorListener throws when its context gives no sensor service.
 */
public final class Entropy extends IllegalStateException {
    public Entropy() {
        super("no sensor service");
    }
}
