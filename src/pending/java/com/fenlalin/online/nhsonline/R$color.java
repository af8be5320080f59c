/*
 * Holds color names as int fields that are public, static and not final; the class declares
 * nothing else.
 */
package com.fenlalin.online.nhsonline;

public final class R$color {
    public static int black = 2131099682;
    public static int ic_launcher_background = 2131099718;
    public static int nhsukblue = 2131099745;
    public static int purple_200 = 2131099757;
    public static int purple_500 = 2131099758;
    public static int purple_700 = 2131099759;
    public static int teal_200 = 2131099772;
    public static int teal_700 = 2131099773;
    public static int white = 2131099778;
}
