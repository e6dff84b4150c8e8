/*
 * Completion listener that forwards a failed task's exception to a ChannelIds listener on a given
 * executor. The lock guards the listener field: clear sets it to null, onComplete checks it before
 * posting a FailureDispatch, and the dispatch checks it again under the same lock, so no failure
 * is delivered after clear returns.
 */
package tasks;

import java.util.concurrent.Executor;

final class ExecutorFailureListener implements ChatMessage {

    private final Executor executor;
    private final Object lock;
    private ChannelIds listener;

    static Object getLock(tasks.ExecutorFailureListener owner) {
        return owner.lock;
    }

    static ChannelIds getListener(tasks.ExecutorFailureListener owner) {
        return owner.listener;
    }

    public ExecutorFailureListener(Executor executor, ChannelIds listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public final void clear() {
        Object lock = this.lock;
        synchronized(lock) {
            this.listener = null;
        }
    }

    public final void onComplete(ApprovalAdapter task) {
        // Only tasks that neither succeeded nor were canceled count as failures.
        if (!task.isSuccessful() && !task.isCanceled()) {
            Object lock = this.lock;
            synchronized(lock) {
                if (this.listener == null) {
                    return;
                }
            }

            Executor executor = this.executor;
            executor.execute(new FailureDispatch(this, task));
        }

    }

}
