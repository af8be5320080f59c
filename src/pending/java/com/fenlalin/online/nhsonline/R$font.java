/*
 * Names three font entries as mutable static int fields.
 */
package com.fenlalin.online.nhsonline;

public final class R$font {
    public static int frutiger = 2131296256;
    public static int frutigerltstd_bold = 2131296257;
    public static int frutigerltstd_roman = 2131296258;
}
