package com.zoho.zennonix.core;

public final class R {
  private R() {}

  public static final class attr {
    public static int zennonixSecondaryTextColor = 2130968655;
    public static int zennonixSwitchOffColor = 2130968656;
    public static int zennonixSwitchOnColor = 2130968657;
    public static int zennonixTextColor = 2130968658;
    public static int zennonixToolbarColor = 2130968659;
    public static int zennonixToolbarIconColor = 2130968660;
    public static int zennonixToolbarTextColor = 2130968661;
  }

  public static final class color {
    public static int zennonix_theme_background = 2131099773;
    public static int zennonix_theme_error = 2131099774;
    public static int zennonix_theme_errorContainer = 2131099775;
    public static int zennonix_theme_inverseOnSurface = 2131099776;
    public static int zennonix_theme_inversePrimary = 2131099777;
    public static int zennonix_theme_inverseSurface = 2131099778;
    public static int zennonix_theme_onBackground = 2131099779;
    public static int zennonix_theme_onError = 2131099780;
    public static int zennonix_theme_onErrorContainer = 2131099781;
    public static int zennonix_theme_onPrimary = 2131099782;
    public static int zennonix_theme_onPrimaryContainer = 2131099783;
    public static int zennonix_theme_onSecondary = 2131099784;
    public static int zennonix_theme_onSecondaryContainer = 2131099785;
    public static int zennonix_theme_onSurface = 2131099786;
    public static int zennonix_theme_onSurfaceVariant = 2131099787;
    public static int zennonix_theme_onTertiary = 2131099788;
    public static int zennonix_theme_onTertiaryContainer = 2131099789;
    public static int zennonix_theme_outline = 2131099790;
    public static int zennonix_theme_outlineVariant = 2131099791;
    public static int zennonix_theme_primary = 2131099792;
    public static int zennonix_theme_primaryContainer = 2131099793;
    public static int zennonix_theme_scrim = 2131099794;
    public static int zennonix_theme_secondary = 2131099795;
    public static int zennonix_theme_secondaryContainer = 2131099796;
    public static int zennonix_theme_shadow = 2131099797;
    public static int zennonix_theme_surface = 2131099798;
    public static int zennonix_theme_surfaceTint = 2131099799;
    public static int zennonix_theme_surfaceVariant = 2131099800;
    public static int zennonix_theme_tertiary = 2131099801;
    public static int zennonix_theme_tertiaryContainer = 2131099802;
  }

  public static final class drawable {
    public static int zennonix_ic_back_arrow = 2131230919;
  }

  public static final class id {
    public static int crash_group = 2131362646;
    public static int logs_group = 2131363644;
    public static int root_view = 2131364274;
    public static int share_crash_desc = 2131364590;
    public static int share_crash_switch = 2131364591;
    public static int share_crash_title = 2131364592;
    public static int share_email_desc = 2131364593;
    public static int share_email_switch = 2131364594;
    public static int share_email_title = 2131364595;
    public static int share_logs_desc = 2131364597;
    public static int share_logs_switch = 2131364598;
    public static int share_logs_title = 2131364599;
    public static int share_stats_desc = 2131364601;
    public static int share_stats_switch = 2131364602;
    public static int share_stats_title = 2131364603;
    public static int toolbar = 2131365146;
    public static int toolbar_back_action = 2131365148;
    public static int toolbar_title = 2131365149;
    public static int user_stats_group = 2131365268;
  }

  public static final class layout {
    public static int activity_zennonix_analytics_settings = 2131558446;
    public static int zennonix_widget = 2131558583;
  }

  public static final class string {
    public static int zennonix_crash_consent_desc = 2131952613;
    public static int zennonix_crash_consent_opt1 = 2131952614;
    public static int zennonix_crash_consent_opt2 = 2131952615;
    public static int zennonix_crash_consent_opt3 = 2131952616;
    public static int zennonix_crash_consent_title = 2131952617;
    public static int zennonix_dialog_no = 2131952618;
    public static int zennonix_dialog_yes = 2131952619;
    public static int zennonix_privacy_onboarding_button_title_reviewprivacy = 2131952620;
    public static int zennonix_privacy_onboarding_description = 2131952621;
    public static int zennonix_privacy_onboarding_label = 2131952622;
    public static int zennonix_settings_crash_desc = 2131952628;
    public static int zennonix_settings_crash_title = 2131952629;
    public static int zennonix_settings_email_desc = 2131952630;
    public static int zennonix_settings_email_title = 2131952631;
    public static int zennonix_settings_logs_desc = 2131952632;
    public static int zennonix_settings_logs_title = 2131952633;
    public static int zennonix_settings_stats_desc = 2131952634;
    public static int zennonix_settings_stats_title = 2131952635;
    public static int zennonix_user_permission_desc = 2131952636;
    public static int zennonix_user_permission_opt1 = 2131952637;
    public static int zennonix_user_permission_opt2 = 2131952638;
    public static int zennonix_user_permission_opt3 = 2131952639;
    public static int zennonix_user_permission_title = 2131952640;
    public static int settings_title = 2131955605;
  }

  public static final class style {
    public static int ZennonixSettingsTheme = 2132017206;
    public static int ZennonixSwitchStyle = 2132017207;
  }
}
