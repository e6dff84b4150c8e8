/*
 * Runnable that delivers a failed task's exception to an ExecutorFailureListener's listener while
 * holding that owner's lock, so clear waits until the callback returns. checkNotNull rejects a
 * task that reports no exception.
 */
package tasks;

import common.Preconditions;

final class FailureDispatch implements Runnable {

    final ApprovalAdapter task;
    final tasks.ExecutorFailureListener owner;

    FailureDispatch(tasks.ExecutorFailureListener owner, ApprovalAdapter task) {
        this.owner = owner;
        this.task = task;
    }

    public final void run() {
        synchronized (ExecutorFailureListener.getLock(this.owner)) {
            ApprovalAdapter task = this.task;
            // The listener may have been cleared after this runnable was queued.
            if (ExecutorFailureListener.getListener(this.owner) != null) {
                ExecutorFailureListener.getListener(this.owner).onFailure((Exception) Preconditions.checkNotNull(task.getException()));
            }
        }
    }
}
