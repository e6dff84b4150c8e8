/*
 * Singleton that runs BackgroundTasks through a TaskDispatcher. run2 gives the task its parameter
 * and a CallbackForwarder wrapping the caller's callback. It then hands the dispatcher a runnable
 * that lowers the thread to background priority and runs the task. Every callback the task makes
 * is therefore re-posted through the dispatcher, and execute and run simply call run2.
 */
package app.provider;

import android.os.Process;

import app.base.ErrorResult;
import app.provider.BackgroundTask.TaskCallback;
import app.provider.BackgroundTask.TaskParam;
import app.provider.BackgroundTask.TaskResult;

import java.lang.ref.WeakReference;

@SuppressWarnings("unchecked")
public class TaskRunner {
    private final TaskDispatcher dispatcher;
    private static TaskRunner instance;

    private TaskRunner(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The HandlerDispatcher is built on the first call, so its Handler binds to that thread's
     * Looper and all later callbacks arrive there. The first call therefore needs a thread that
     * has a Looper.
     */
    public static TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner(new HandlerDispatcher());
        }
        return instance;
    }

    private void deliverError(ErrorResult error, TaskCallback callback) {
        dispatcher.postError(error, callback);
    }

    private void deliverProgress(int percentage, TaskCallback callback) {
        dispatcher.postProgress(percentage, callback);
    }

    void deliverResult(TaskResult result, TaskCallback callback) {
        dispatcher.postResult(result, callback);
    }

    public <P, Q extends TaskParam> void execute(BackgroundTask task, Q param, TaskCallback<P> callback) {
        run2(task, param, callback);
    }

    public <P, Q extends TaskParam> void run(BackgroundTask task, Q param, TaskCallback<P> callback) {
        run2(task, param, callback);
    }

    public <P, Q extends TaskParam> void run2(BackgroundTask task, Q param, TaskCallback<P> callback) {
        task.setPresenter(param);
        task.setCallback(new CallbackForwarder(callback, this));
        WeakReference taskRef = new WeakReference<>(task);
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                // This applies to the pool thread itself, which keeps this priority for the tasks
                // it runs later.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (taskRef.get() != null) {
                    task.run();
                }
            }
        });
    }

    // Routes task callbacks through the dispatcher so they are delivered on the handler thread
    private static final class CallbackForwarder implements TaskCallback {
        private final TaskCallback callback;
        private final TaskRunner outer;

        CallbackForwarder(TaskCallback callback, TaskRunner outer) {
            this.callback = callback;
            this.outer = outer;
        }

        @Override
        public void onSuccess(Object result) {
            // A result that is not a TaskResult throws ClassCastException here. When that happens
            // inside perform, BackgroundTask.run catches it and turns it into an error callback.
            onResult((TaskResult) result);
        }

        @Override
        public void onError(ErrorResult error) {
            outer.deliverError(error, callback);
        }

        @Override
        public void onProgress(int percentage) {
            outer.deliverProgress(percentage, callback);
        }

        public void onResult(TaskResult result) {
            outer.deliverResult(result, callback);
        }
    }
}
