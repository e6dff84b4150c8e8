package com.zoho.zennonix.analytics;

public final class R {
  private R() {}

  public static final class attr {
    public static int reviewConsentBrandingTint = 2130969904;
    public static int reviewConsentButtonColor = 2130969905;
  }

  public static final class drawable {
    public static int zennonix_consent_tick = 2131230918;
    public static int zennonix_sheild = 2131230920;
  }

  public static final class id {
    public static int consent_image = 2131362535;
    public static int customizeButton = 2131362747;
    public static int desc = 2131362827;
    public static int logo_image = 2131363640;
    public static int privacy_image = 2131364086;
    public static int title = 2131365121;
  }

  public static final class layout {
    public static int zennonix_review_consent_layout = 2131558582;
  }

  public static final class style {
    public static int ZennonixConsentPopupTheme = 2132017204;
  }
}
