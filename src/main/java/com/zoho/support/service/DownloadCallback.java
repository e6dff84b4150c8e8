/*
 * Receives the outcome of the department list use case that InitialDownloadService submits for
 * each other portal; the success, error and progress callbacks all ignore their arguments.
 */
package com.zoho.support.service;

import app.base.ErrorResult;
import app.provider.BackgroundTask;
import dept.usecase.DeptListUseCase;

class DownloadCallback implements BackgroundTask.TaskCallback<DeptListUseCase.ListResponse> {
    final InitialDownloadService service;

    DownloadCallback(InitialDownloadService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(DeptListUseCase.ListResponse response) {
    }

    @Override
    public void onError(ErrorResult errorResult) {
    }

    @Override
    public void onProgress(int progress) {
    }
}
