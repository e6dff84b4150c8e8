/*
 * Callback for a background department-list task. A result with no departments, and any error,
 * both open CustomViewActivity marked as coming from DownloadActivity and finish the settings
 * screen. A non-empty list instead makes SettingsActivity reload all departments.
 */
package com.zoho.support.module.settings;

import android.content.Intent;

import app.base.ErrorResult;
import app.provider.BackgroundTask;
import dept.usecase.DeptListUseCase;

import com.zoho.support.DownloadActivity;
import com.zoho.support.view.CustomViewActivity;

class SettingsDownloadAlertListener implements BackgroundTask.TaskCallback {
  final SettingsActivity settingsActivity;

  SettingsDownloadAlertListener(SettingsActivity activity) {
    this.settingsActivity = activity;
  }

  void handleDownloadResult(DeptListUseCase.ListResponse result) {
    if (result.getDepartmentList().isEmpty()) {
      Intent intent = new Intent(settingsActivity, CustomViewActivity.class);
      intent.putExtra("fromactivity",
          DownloadActivity.class.getSimpleName());
      settingsActivity.startActivity(intent);
      settingsActivity.finish();
    } else {
      SettingsActivity.loadAllDepartments(settingsActivity);
    }
  }

  @Override
  public void onSuccess(Object data) {
    // Assumes the task delivers a DeptListUseCase.ListResponse; any other type throws
    // ClassCastException.
    handleDownloadResult((DeptListUseCase.ListResponse) data);
  }

  @Override
  public void onError(ErrorResult error) {
    Intent intent = new Intent(settingsActivity, CustomViewActivity.class);
    intent.putExtra("fromactivity", DownloadActivity.class.getSimpleName());
    settingsActivity.startActivity(intent);
    settingsActivity.finish();
  }

  @Override
  public void onProgress(int percent) {
    // Not implemented
  }
}
