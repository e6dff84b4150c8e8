package com.zoho.support.base.progress;

import com.zoho.support.base.domain.model.ErrorResponse;

/**
 * Interface for updating the progress state, error state and
 * updated data for any operation
 * @param <T> Response of the operation
 */
public interface DataLoaderCallback<T> {

    /**
     * Updates data loading has started
     * */
    void onStarted();

    /**
     * @param error Error has occurred when fetching the data
     * */
    void onError(ErrorResponse error);

    /**
     * After completing the data loading this callback has to be called with response
     * @param response Response of the operation
     * */
    void onCompletion(T response);


}
