/*
 * Runnable that hands a successful task's result to an ExecutorSuccessListener's listener while
 * holding the owner's lock, so clear cannot set the listener to null during the call.
 */
package tasks;

final class SuccessDispatch implements Runnable {

    final ApprovalAdapter task;
    final ExecutorSuccessListener owner;

    SuccessDispatch(ExecutorSuccessListener owner, ApprovalAdapter task) {
        this.owner = owner;
        this.task = task;
    }

    public final void run() {
        synchronized (ExecutorSuccessListener.getLock(this.owner)) {
            ApprovalAdapter task = this.task;
            // The listener may have been cleared after this runnable was queued.
            if (ExecutorSuccessListener.getListener(this.owner) != null) {
                ExecutorSuccessListener.getListener(this.owner).onSuccess(task.getResult());
            }
        }
    }
}
