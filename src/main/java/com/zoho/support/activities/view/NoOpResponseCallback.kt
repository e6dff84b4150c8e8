/*
 * Layout-count task callback whose success, error and progress handlers all do nothing, so the
 * task's outcome is discarded.
 */
package com.zoho.support.activities.view

import app.provider.BackgroundTask
import app.base.ErrorResult
import layout2.LoadLayoutCountUseCase

internal class NoOpResponseCallback : BackgroundTask.TaskCallback<LoadLayoutCountUseCase.CountResponseValue> {
    override fun onSuccess(responseValues: LoadLayoutCountUseCase.CountResponseValue) {}
    override fun onError(errorResponse: ErrorResult) {}
    override fun onProgress(progress: Int) {}
}
