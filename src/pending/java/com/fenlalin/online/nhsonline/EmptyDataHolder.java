/*
 * Shared constants: a LongListHolder built with 0 and a zero-length long array, which the getter
 * returns as the same instance on each call.
 */
package com.fenlalin.online.nhsonline;

public abstract class EmptyDataHolder {

    public static final LongListHolder DEFAULT_HOLDER = new LongListHolder(0);

    public static final long[] EMPTY_LONG_ARRAY = new long[0];

    public static final long[] getEmptyLongArray() {
        return EMPTY_LONG_ARRAY;
    }

}
