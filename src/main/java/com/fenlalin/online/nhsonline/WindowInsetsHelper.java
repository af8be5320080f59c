/*
 * Returns a new, empty WindowInsets.Builder on each call for the caller to fill.
 */
package com.fenlalin.online.nhsonline;

import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
