/*
 * Turns off bounds-for-width on a StaticLayout.Builder the caller passes in, changing that builder
 * in place.
 */
package com.fenlalin.online.nhsonline;

import android.text.StaticLayout;

public final class StaticLayoutHelper {

    public static final StaticLayoutHelper INSTANCE = new StaticLayoutHelper();

    public static final void disableBoundsForWidth(StaticLayout.Builder builder) {
        builder.setUseBoundsForWidth(false);
    }
}
