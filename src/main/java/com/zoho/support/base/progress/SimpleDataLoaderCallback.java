/*
 * No-op DataLoaderCallback, so a caller can override only the callbacks it needs.
 */
package com.zoho.support.base.progress;

import com.zoho.support.base.domain.model.ErrorResponse;

public class SimpleDataLoaderCallback<T> implements DataLoaderCallback<T>{

    @Override
    public void onStarted() {

    }

    @Override
    public void onError(ErrorResponse error) {

    }

    @Override
    public void onCompletion(T response) {

    }
}
