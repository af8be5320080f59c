/*
 * Names raw entries as mutable static int fields; four of the five names end in mock.
 */
package com.fenlalin.online.nhsonline;

public final class R$raw {
    public static int add_to_calendar_mock = 2131689472;
    public static int add_to_calendar_third_party_mock = 2131689473;
    public static int logoutmock = 2131689483;
    public static int navigate_to_web_integration = 2131689484;
    public static int replacing_webview_mock = 2131689485;
}
