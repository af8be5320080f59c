/*
 * Exposes a ProvidedValueKey made by ValueKeys.createWithDefaults, whose default supplier yields
 * 1.0 through unitScale.
 */
package com.fenlalin.online.nhsonline;

public abstract class ScaleDefaults {


    public static final ProvidedValueKey DEFAULT_SCALE = ValueKeys.createWithDefaults(null, () -> {return unitScale();}, 1,null);

    public static final float unitScale() {
        return 1.0f;
    }


    public static final ProvidedValueKey getDefaultScale() {
        return DEFAULT_SCALE;
    }
}
