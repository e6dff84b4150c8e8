/*
 * Sign-in callback for the portal SDK. A result bundle is passed to loginWithToken, with
 * SettingsUpdateCallback chained to handle that login. An error goes straight to onAsapLoggedOut,
 * skipping the token login.
 */
package com.zoho.support.module.settings;

import android.os.Bundle;

import app.support.session.ActivityCallbacks;

import com.zoho.support.util.PortalSdkManager;

class SettingsLoginCallback implements ActivityCallbacks {
  final SettingsActivity settingsActivity;
  final PortalSdkManager portalSdkManager;

  SettingsLoginCallback(SettingsActivity activity, PortalSdkManager portalSdkManager) {
    this.settingsActivity = activity;
    this.portalSdkManager = portalSdkManager;
  }

  @Override
  public void onReady() {

  }

  @Override
  public void onResult(Bundle result) {
    portalSdkManager.loginWithToken(result, new SettingsUpdateCallback(this));
  }

  @Override
  public void onError(int code, String message) {
    settingsActivity.onAsapLoggedOut(portalSdkManager);
  }
}
