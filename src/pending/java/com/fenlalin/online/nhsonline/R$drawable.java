/*
 * Binds drawable names to int values in public static fields that are not final, so code can
 * reassign them; the class has no methods.
 */
package com.fenlalin.online.nhsonline;

public final class R$drawable {
    public static int alert = 2131230800;
    public static int bg_splashscreen = 2131230801;
    public static int chevron = 2131230812;
    public static int continue_btn_bg = 2131230834;
    /**
     * Several names come in selected and not-selected pairs: health, home, messages, profile
     * footer and services.
     */
    public static int health_not_selected = 2131230839;
    public static int health_selected = 2131230840;
    public static int home_bg = 2131230841;
    public static int home_not_selected = 2131230842;
    public static int home_selected = 2131230843;
    public static int ic_launcher_foreground = 2131230852;
    public static int ic_play_arrow = 2131230853;
    public static int icon_account = 2131230855;
    public static int icon_close = 2131230857;
    public static int icon_help = 2131230858;
    /**
     * Three help icon variants sit together here: the plain one, a black one and a white outline
     * one.
     */
    public static int icon_help_black = 2131230859;
    public static int icon_help_outline_white = 2131230860;
    public static int icon_next_carrot_arrow = 2131230861;
    public static int icon_notifications_nhs_logo = 2131230862;
    public static int icon_prev_carrot_arrow = 2131230863;
    /**
     * Both message entries in this pair are unread forms, one selected and one unselected.
     */
    public static int message_selected_unread = 2131230864;
    public static int message_unselected_unread = 2131230865;
    public static int messages_not_selected = 2131230866;
    public static int messages_selected = 2131230867;
    public static int nhslogowhite = 2131230868;
    public static int profile_footer_not_selected = 2131230883;
    public static int profile_footer_selected = 2131230884;
    public static int services_not_selected = 2131230885;
    public static int services_selected = 2131230886;
}
