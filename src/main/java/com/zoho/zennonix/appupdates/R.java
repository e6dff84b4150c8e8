package com.zoho.zennonix.appupdates;

public final class R {
  private R() {}

  public static final class attr {
    public static int zennonixAlertIconColor = 2130968653;
    public static int zennonixRemindAndIgnoreActionButtonColor = 2130968654;
    public static int zennonixUpdateActionButtonColor = 2130968662;
    public static int zennonixUpdateActionButtonTextColor = 2130968663;
  }

  public static final class color {
    public static int zennonix_update_icon_color = 2131099803;
  }

  public static final class drawable {
    public static int version_alert_box = 2131232537;
    public static int version_alert_update_shape = 2131232538;
  }

  public static final class id {
    public static int actions = 2131361917;
    public static int alert_desc = 2131362064;
    public static int ignore = 2131363378;
    public static int remind_later = 2131364195;
    public static int update = 2131365241;
    public static int version_alert_desc = 2131365273;
    public static int version_alert_icon = 2131365274;
    public static int version_alert_title = 2131365275;
  }

  public static final class layout {
    public static int version_alert = 2131559234;
  }

  public static final class style {
    public static int ZennonixInAppUpdatePopupTheme = 2132017205;
  }
}
