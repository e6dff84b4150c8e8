/*
 * Listener contract of twelve void callbacks; onProgress, onStatusChanged, onCountChanged and
 * onError each hand the implementer one int value.
 */
package app.analytics.model;

// Callback set; onUpdate is optional for implementers.
public interface StateCallbacks {

    default void onUpdate() {}

    void onStart();

    void onFinish();

    void onProgress(int value);

    void onCancel();

    void onRetry();

    void onStatusChanged(int status);

    void onCountChanged(int count);

    void onSuccess();

    void onFailure();

    void onReset();

    void onError(int code);
}
