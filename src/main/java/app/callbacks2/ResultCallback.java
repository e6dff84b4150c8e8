package app.callbacks2;

import app.base.ErrorResult;

/**
 * Callback for a request with three outcomes:
 * 1. onResult(T data) - will return data when the request is processed successfully
 * 2. onError(ErrorResult e) - will return the reason for failure
 * 3. onCancel() - if the request is cancelled
 *
 * @param <T> type of the result data
 */
public interface ResultCallback<T> {

    /**
     * @param data returns data if the request was processed successfully
     */
    void onResult(T data);

    /**
     * @param e returns the reason why the request has failed
     */
    void onError(ErrorResult e);

    /**
     * Called when the request is cancelled. CallbackRegistry may call it on the main thread or
     * right away.
     */
    void onCancel();
}
