/*
 * Layout-count task callback that runs the given action only on success. Errors and progress are
 * ignored, and the count itself is not read.
 */
package com.zoho.support.activities.view

import app.base.ErrorResult
import app.provider.BackgroundTask
import layout2.LoadLayoutCountUseCase

internal class InvokeOnSuccessCallback(private val onComplete: () -> Unit) :
    BackgroundTask.TaskCallback<LoadLayoutCountUseCase.CountResponseValue> {
    override fun onSuccess(responseValues: LoadLayoutCountUseCase.CountResponseValue) {
        onComplete()
    }
    override fun onError(errorResponse: ErrorResult) {}
    override fun onProgress(progress: Int) {}
}
