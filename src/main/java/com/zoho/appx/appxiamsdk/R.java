package com.zoho.appx.appxiamsdk;

public final class R {
  private R() {}
}
