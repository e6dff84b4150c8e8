/*
 * Receives the department list for the portal being opened and hands it to PortalActivity, which
 * queues each department for the module-view and ticket-module passes. Errors and progress updates
 * are not acted on.
 */
package com.zoho.support.view;

import app.provider.BackgroundTask;

import app.base.ErrorResult;

import dept.usecase.DeptListUseCase;

class PortalListCallback implements BackgroundTask.TaskCallback<DeptListUseCase.ListResponse> {

  final PortalActivity activity;

  PortalListCallback(PortalActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(DeptListUseCase.ListResponse value) {
    handlePortalList(value);
  }

  @Override
  public void onError(ErrorResult error) {

  }

  @Override
  public void onProgress(int percentage) {
  }

  private void handlePortalList(DeptListUseCase.ListResponse result) {
    PortalActivity.callHandlePortalList(activity, result.getDepartmentList());
  }
}
