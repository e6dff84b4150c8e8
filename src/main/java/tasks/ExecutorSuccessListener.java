/*
 * Completion listener that forwards a successful task's result to a ChatConfigListener on a given
 * executor. The lock guards the listener field: clear sets it to null, onComplete checks it before
 * posting a SuccessDispatch, and the dispatch checks it again under the same lock, so no result is
 * delivered after clear returns.
 */
package tasks;

import java.util.concurrent.Executor;

final class ExecutorSuccessListener implements ChatMessage {

    private final Executor executor;
    private final Object lock;
    private ChatConfigListener listener;

    static Object getLock(tasks.ExecutorSuccessListener owner) {
        return owner.lock;
    }

    static ChatConfigListener getListener(tasks.ExecutorSuccessListener owner) {
        return owner.listener;
    }

    public ExecutorSuccessListener(Executor executor, ChatConfigListener listener) {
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
        if (task.isSuccessful()) {
            Object lock = this.lock;
            synchronized(lock) {
                if (this.listener == null) {
                    return;
                }

            }

            Executor executor = this.executor;
            executor.execute(new tasks.SuccessDispatch(this, task));
        }

    }

}
