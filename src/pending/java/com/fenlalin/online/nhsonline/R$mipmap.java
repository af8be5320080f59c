/*
 * Names two launcher icon entries as mutable static int fields.
 */
package com.fenlalin.online.nhsonline;

public final class R$mipmap {
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;
}
