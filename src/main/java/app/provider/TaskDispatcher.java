/*
 * Separates how task callbacks are delivered and how runnables are executed, so TaskRunner stays
 * independent of threading.
 */
package app.provider;

import app.base.ErrorResult;
import app.provider.BackgroundTask.TaskCallback;
import app.provider.BackgroundTask.TaskResult;

interface TaskDispatcher {
    void postProgress(int percentage, TaskCallback callback);

    void postError(ErrorResult error, TaskCallback callback);

    void postResult(TaskResult result, TaskCallback callback);

    void execute(Runnable runnable);
}
