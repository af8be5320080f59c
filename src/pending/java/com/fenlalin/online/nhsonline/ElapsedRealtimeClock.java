/*
 * A Clock that reads SystemClock.elapsedRealtime, the milliseconds since boot including sleep;
 * getClock returns the shared INSTANCE.
 */
package com.fenlalin.online.nhsonline;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {

    public static final ElapsedRealtimeClock INSTANCE = new ElapsedRealtimeClock();

    public static Clock getClock() {
        return INSTANCE;
    }

    @Override
    public final long now() {
        return SystemClock.elapsedRealtime();
    }
}
