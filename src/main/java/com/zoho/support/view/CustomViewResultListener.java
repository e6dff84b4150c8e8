/*
 * Receives the outcome of a background department list task for CustomViewActivity. A successful
 * response is handed to handleResult, while error and progress callbacks take no action.
 */
package com.zoho.support.view;

import app.base.ErrorResult;
import app.provider.BackgroundTask;
import dept.usecase.DeptListUseCase;

class CustomViewResultListener implements BackgroundTask.TaskCallback<DeptListUseCase.ListResponse> {
    final CustomViewActivity activity;

    CustomViewResultListener(CustomViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ErrorResult errorResult) {
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(DeptListUseCase.ListResponse result) {
        handleResult(result);
    }

    public void handleResult(final DeptListUseCase.ListResponse result) {

    }
}
