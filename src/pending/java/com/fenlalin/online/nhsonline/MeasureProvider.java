package com.fenlalin.online.nhsonline;

public interface MeasureProvider extends IntrinsicMeasurable {
    /**
     * Measures the child under constraints encoded in a single long.
     */
    Placeable measure(long constraints);
}
