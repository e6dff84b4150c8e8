/*
 * Reacts to app update install states delivered through onEvent. The first downloading state logs
 * an event chosen by which view started the update. It also hides the update container with a
 * transition and shows a progress message. A downloaded state starts the app download service and
 * unregisters this listener, so later states are ignored.
 */
package com.zoho.support.module.settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionManager;

import com.google.android.play.core.install.InstallState;
import com.zoho.support.R;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;

import engagement.events.EngagementEventSource;

import update.UpdateClient;

import analytics.Analytics;

class SettingsInstallStateListener implements EngagementEventSource {
  final UpdateClient updateManager;
  final SettingsActivity settingsActivity;
  final View triggerView;
  /**
   * Makes the downloading branch run only once, even though that state can be reported repeatedly.
   */
  volatile boolean downloadStarted;
  final ViewGroup container;

  SettingsInstallStateListener(SettingsActivity activity, UpdateClient appUpdateManager, View triggerView, ViewGroup container) {
    this.settingsActivity = activity;
    this.updateManager = appUpdateManager;
    this.triggerView = triggerView;
    this.container = container;
  }

  public void onInstallStateChanged(InstallState state) {
    // 11: downloaded, 2: downloading
    if (state.installStatus() == 11) {
      AppUtils.startAppDownloadService();
      updateManager.removeListener(this);
    } else if (state.installStatus() == 2 && !downloadStarted) {
      downloadStarted = true;
      // Event 133 for the update_available view, 121 for the update view, none for any other
      // trigger.
      if (triggerView.getId() == R.id.update_available) {
        Analytics.logEvent(133);
      } else if (triggerView.getId() == R.id.update) {
        Analytics.logEvent(121);
      }

      // The transition is started on the container's parent so the removal of the container is
      // animated there.
      TransitionManager.beginDelayedTransition((ViewGroup) container.getParent());
      container.setVisibility(View.GONE);
      settingsActivity.findViewById(R.id.update_available).setVisibility(View.GONE);

      AttachmentUtils.INSTANCE.showErrorToast(R.string.app_download_in_progress);
    }
  }

  @Override
  public void onEvent(Object event) {
    // Assumes every event is an InstallState; any other type throws ClassCastException.
    onInstallStateChanged((InstallState) event);
  }
}
