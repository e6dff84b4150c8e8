/*
 * Handles the first department-list request, sent for the current org once the portals are done.
 * An empty list or an error ends at the custom view screen; otherwise progress moves to 50 and a
 * second list request, with no org, follows through DepartmentListCallback.
 */
package com.zoho.support;

import app.base.ErrorResult;
import app.provider.BackgroundTask;

import dept.usecase.DeptListUseCase;

class PortalListCallback implements BackgroundTask.TaskCallback {
    final DownloadActivity activity;

    PortalListCallback(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        onPortalsLoaded((DeptListUseCase.ListResponse) result);
    }

    public void onPortalsLoaded(DeptListUseCase.ListResponse response) {
        if (response.getDepartmentList().isEmpty()) {
            activity.launchCustomView();
        } else {
            activity.updateProgress(50);
            activity.fetchDepartmentList();
        }
    }

    @Override
    public void onError(ErrorResult error) {
        activity.launchCustomView();
    }

    @Override
    public void onProgress(int progress) {
    }
}
