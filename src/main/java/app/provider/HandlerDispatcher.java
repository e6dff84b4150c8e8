/*
 * Implements TaskDispatcher by posting every callback call to a Handler and sending runnables to
 * TaskExecutor's primary pool, so work runs on pool threads while results arrive on the Handler's
 * thread.
 */
package app.provider;

import android.os.Handler;

import app.base.ErrorResult;
import app.provider.BackgroundTask.TaskCallback;
import app.provider.BackgroundTask.TaskResult;

public class HandlerDispatcher implements TaskDispatcher {
    private final Handler handler;

    HandlerDispatcher() {
        // Binds to the constructing thread's Looper.
        handler = new Handler();
    }

    @Override
    public void postProgress(int percentage, TaskCallback callback) {
        handler.post(() -> callback.onProgress(percentage));
    }

    @Override
    public void postError(ErrorResult error, TaskCallback callback) {
        handler.post(() -> callback.onError(error));
    }

    @Override
    public void postResult(TaskResult result, TaskCallback callback) {
        handler.post(() -> callback.onSuccess(result));
    }

    @Override
    public void execute(Runnable runnable) {
        TaskExecutor.executeOnPool(runnable);
    }
}
