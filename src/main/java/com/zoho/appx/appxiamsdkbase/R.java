package com.zoho.appx.appxiamsdkbase;

public final class R {
  private R() {}
}
