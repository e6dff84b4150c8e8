/*
 * No-op ProgressListener with a public progress field that ProgressDispatcher.getProgress reads;
 * its publishProgress here leaves that field unchanged.
 */
package com.zoho.support.base.progress;

import com.zoho.support.base.domain.model.ErrorResponse;

public class SimpleProgressListener<T> implements ProgressListener<T>{

    public int progress;

    @Override
    public void onStarted() {

    }

    @Override
    public void onError(ErrorResponse error) {

    }

    @Override
    public void onCompletion(T response) {

    }

    @Override
    public void publishProgress(long total, long completed) {

    }
}
