/*
 * Converts a timestamp from wall-clock time to monotonic time and back.
 */
package com.fenlalin.online.nhsonline;

public interface TimeConverter {
    long toMonotonic(long wallClockTime);
    long toWallClock(long monotonicTime);
}
