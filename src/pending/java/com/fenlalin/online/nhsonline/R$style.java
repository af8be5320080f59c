/*
 * Names the app theme and its starting variant as static int fields.
 */
package com.fenlalin.online.nhsonline;

public final class R$style {
    public static int NHSAppTheme = 2131820717;
    public static int NHSAppTheme_Starting = 2131820718;
}
