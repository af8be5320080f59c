/*
 * Adds handleThrowable, which takes a Throwable and returns a boolean, on top of g.
 */
package com.fenlalin.online.nhsonline;

import kotlinx.coroutines.g;

public interface ThrowableHandler extends g {
    boolean handleThrowable(Throwable throwable);
}
