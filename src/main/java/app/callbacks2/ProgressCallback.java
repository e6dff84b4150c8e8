/*
 * Adds progress reporting, as progress out of total, to ResultCallback.
 */
package app.callbacks2;

public interface ProgressCallback<T> extends ResultCallback<T> {
    void onProgress(long progress, long total);
}
