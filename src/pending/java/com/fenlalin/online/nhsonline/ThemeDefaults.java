/*
 * Supplies shared style values. primaryStyle and secondaryStyle are read once from their token
 * classes when the class loads. getDefaultStyle and getTextStyle read DefaultTokens and TextStyles
 * on every call.
 */
package com.fenlalin.online.nhsonline;

import org.jetbrains.annotations.NotNull;

public final class ThemeDefaults {

    @NotNull
    public final static ThemeDefaults INSTANCE = new ThemeDefaults();

    public final static ThemeValue primaryStyle = PrimaryTokens.VALUE;

    public final static ThemeValue secondaryStyle = SecondaryTokens.VALUE;

    public static final ThemeValue getPrimaryStyle() {
        return primaryStyle;
    }

    public static final ThemeValue getDefaultStyle() {
        return DefaultTokens.VALUE;
    }

    public static final TextStyle getTextStyle() {
        return TextStyles.DEFAULT;
    }
}
