/*
 * Holds the length of one day in milliseconds, computed once through TimeUnit.
 */
package com.fenlalin.online.nhsonline;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
}
