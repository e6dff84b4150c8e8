package com.zoho.appx.peldevo.common;

public final class R {
  private R() {}

  public static final class anim {
    public static int fade_out_200 = 2130772017;
    public static int popup_appear = 2130772055;
  }

  public static final class array {
    public static int com_google_android_gms_fonts_certs = 2130903050;
    public static int com_google_android_gms_fonts_certs_dev = 2130903051;
    public static int com_google_android_gms_fonts_certs_prod = 2130903052;
    public static int letteredIconColors = 2130903072;
  }

  public static final class bool {
    public static int isInRTL = 2131034119;
  }

  public static final class dimen {
    public static int sp1 = 2131166101;
  }

  public static final class drawable {
    public static int drawable_list_separator = 2131231152;
    public static int ic_dot_separator = 2131231481;
    public static int ic_selection_button_checked = 2131231919;
    public static int ic_selection_button_unchecked = 2131231920;
    public static int sample_icon = 2131232418;
    public static int state_selection_button = 2131232473;
  }

  public static final class plurals {
    public static int hours_ago = 2131820571;
    public static int hours_left = 2131820572;
    public static int minutes_ago = 2131820574;
    public static int minutes_left = 2131820575;
    public static int n_days_left = 2131820582;
    public static int weeks_left = 2131820606;
  }

  public static final class string {
    public static int last_week = 2131954657;
    public static int n_days_ago = 2131954982;
    public static int now = 2131955136;
    public static int sample_text = 2131955427;
    public static int yesterday = 2131956687;
  }

  public static final class style {
    public static int customPopUpAnimation = 2132018475;
  }
}
