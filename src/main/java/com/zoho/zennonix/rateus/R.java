package com.zoho.zennonix.rateus;

public final class R {
  private R() {}

  public static final class string {
    public static int zennonix_rate_us_desc = 2131952623;
    public static int zennonix_rate_us_do_rate = 2131952624;
    public static int zennonix_rate_us_feedback = 2131952625;
    public static int zennonix_rate_us_later = 2131952626;
    public static int zennonix_rate_us_title = 2131952627;
  }
}
