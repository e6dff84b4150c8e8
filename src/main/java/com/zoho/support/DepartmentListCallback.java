/*
 * Handles the second department-list request. A non-empty list goes to the activity, which picks
 * the request department and starts the per-department downloads. An empty list or an error ends
 * the flow at the custom view screen.
 */
package com.zoho.support;

import app.base.ErrorResult;
import app.provider.BackgroundTask;

import dept.usecase.DeptListUseCase;

class DepartmentListCallback implements BackgroundTask.TaskCallback {
    final DownloadActivity activity;

    DepartmentListCallback(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        onDepartmentsLoaded((DeptListUseCase.ListResponse) result);
    }

    public void onDepartmentsLoaded(DeptListUseCase.ListResponse response) {
        if (response.getDepartmentList().isEmpty()) {
            activity.launchCustomView();
        } else {
            activity.processDepartments(response.getDepartmentList());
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
