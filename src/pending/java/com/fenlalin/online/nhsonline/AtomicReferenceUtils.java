/*
 * Small helpers for untyped AtomicReference values: creating one that starts out empty, and
 * reading one only to pass its value on.
 */
package com.fenlalin.online.nhsonline;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicReferenceUtils {

    /**
     * Reads the current value and hands it to Ignored.consume; the result is null whatever the
     * reference held.
     */
    public static final Object consumeValue(AtomicReference atomicReference) {
        Ignored.consume(atomicReference.get());
        return null;
    }


    public static AtomicReference newAtomicReference() {
        // The new reference holds null; asReference only changes the static type.
        return (AtomicReference<Object>) asReference(new AtomicReference<>(null));
    }

    /**
     * Returns the argument itself, unchanged.
     */
    public static <T> AtomicReference<T> asReference(AtomicReference<T> atomicReference) {
        return atomicReference;
    }

}
