package com.zoho.support.base.progress;

/**
 * Adds progress reporting to the load callbacks. ProgressDispatcher delivers progress only to
 * callbacks of this type.
 */
public interface ProgressListener<T> extends DataLoaderCallback<T>{

    /**
     * Publishes the progress of data loading
     * */
    void publishProgress(long total, long completed);

}
