/*
 * Shares one zero-length long array, so callers needing an empty result do not allocate a new one
 * each time.
 */
package com.fenlalin.online.nhsonline;

public abstract class EmptyLongArrays {

    public static final long[] EMPTY_LONG_ARRAY = new long[0];

    public static final long[] getEmptyLongArray() {
        return EMPTY_LONG_ARRAY;
    }

}
