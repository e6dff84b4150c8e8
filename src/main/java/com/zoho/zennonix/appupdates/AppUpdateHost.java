/*
 * Declares what an in-app update flow needs from the app hosting it: observable update state, the
 * alert data to show, remote config, version details, preferences, per-update stats and a way to
 * fetch update data. It holds no state; implementations decide storage.
 */
package com.zoho.zennonix.appupdates;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.lifecycle.i0_2;

import zennonix.appupdate.AppUpdateAlertData;

import remoteconfig.RemoteConfig;

import kotlin.coroutines.Continuation;

public interface AppUpdateHost {
  i0_2 getUpdateState();

  void setAlertData(AppUpdateAlertData callback);

  AppUpdateAlertData getAlertData();

  RemoteConfig getRemoteConfig();

  /**
   * Implementations may throw when the package lookup fails, so callers must handle the checked
   * exception.
   */
  String getAppVersionName() throws PackageManager.NameNotFoundException;

  boolean isUpdateSupported(Context context);

  SharedPreferences getPreferences();

  void trackUpdateStats(String updateId, ZennonixInAppUpdates.ZennonixInAppUpdateStats stats);

  int getAppVersionCode();

  /**
   * Takes a Continuation and returns Object, the Java shape of a Kotlin suspending function; the
   * returned value is either the result or the coroutine suspension marker.
   */
  Object fetchUpdateData(Continuation continuation);

  String getCurrentUpdateId();
}
