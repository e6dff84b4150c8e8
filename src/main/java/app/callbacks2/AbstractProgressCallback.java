/*
 * Empty defaults for every ProgressCallback method, so subclasses override only what they need.
 */
package app.callbacks2;

import app.base.ErrorResult;

public abstract class AbstractProgressCallback implements ProgressCallback {
    /**
     * CallbackRegistry.getProgress returns this value.
     */
    public int progress;

    @Override
    public void onResult(Object data) {

    }

    @Override
    public void onError(ErrorResult e) {

    }

    @Override
    public void onCancel() {

    }
    @Override
    public void onProgress(long done, long total) {

    }
}
