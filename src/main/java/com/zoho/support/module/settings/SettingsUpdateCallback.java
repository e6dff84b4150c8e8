/*
 * Result of the token login started by SettingsLoginCallback; success and error both call
 * onAsapLoggedOut with that callback's activity and manager.
 */
package com.zoho.support.module.settings;

import com.zoho.support.util.PortalSdkManager;

class SettingsUpdateCallback implements PortalSdkManager.UserSetListener {

  final SettingsLoginCallback loginCallback;

  SettingsUpdateCallback(SettingsLoginCallback loginCallback) {
    this.loginCallback = loginCallback;
  }

  @Override
  public void onError(Exception catched) {
    loginCallback.settingsActivity.onAsapLoggedOut(loginCallback.portalSdkManager);
  }

  @Override
  public void onUserSetSuccess() {
    loginCallback.settingsActivity.onAsapLoggedOut(loginCallback.portalSdkManager);
  }
}
