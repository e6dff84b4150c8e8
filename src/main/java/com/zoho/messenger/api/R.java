package com.zoho.messenger.api;

public final class R {
  private R() {}

  public static final class raw {
    public static int conprops = 2131886082;
  }

  public static final class string {
    public static int app_name = 2131952529;
  }

  public static final class style {
    public static int AppBaseTheme = 2132017184;
    public static int AppTheme = 2132017196;
  }
}
