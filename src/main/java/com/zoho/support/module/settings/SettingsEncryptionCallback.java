/*
 * Logout listener whose two outcomes both call startAsapLogin with the same manager, so login
 * restarts whether the logout succeeded or failed.
 */
package com.zoho.support.module.settings;

import com.zoho.support.util.PortalSdkManager;

class SettingsEncryptionCallback implements PortalSdkManager.LogoutListener {
  final SettingsActivity settingsActivity;
  final PortalSdkManager portalSdkManager;

  SettingsEncryptionCallback(SettingsActivity activity, PortalSdkManager portalSdkManager) {
    this.settingsActivity = activity;
    this.portalSdkManager = portalSdkManager;
  }

  @Override
  public void onError(Exception handle) {
    settingsActivity.startAsapLogin(portalSdkManager);
  }

  @Override
  public void onLogoutSuccess() {
    settingsActivity.startAsapLogin(portalSdkManager);
  }
}
