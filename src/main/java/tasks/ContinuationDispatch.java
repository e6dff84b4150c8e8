/*
 * Runnable that passes a completed task's result to the owner's continuation and hands the task
 * the continuation returns back to the owner. Errors at either step are reported to the owner
 * instead of thrown: exceptions go to onFailure, a CancellationException goes to onCanceled, and a
 * null result becomes a NullPointerException failure. Otherwise the owner is registered as the
 * next task's success, failure and cancel listener on ArticleMapper.EXECUTOR.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class ContinuationDispatch implements Runnable {

    final ApprovalAdapter task;
    final ArticleTagMapper owner;

    ContinuationDispatch(ArticleTagMapper owner, ApprovalAdapter task) {
        this.owner = owner;
        this.task = task;
    }

    public final void run() {
        ApprovalAdapter nextTask;
        try {
            nextTask = ArticleTagMapper.getContinuation(this.owner).then(this.task.getResult());
        } catch (RuntimeExecutionException executionException) {
            // The cause is passed on when it is an Exception; an Error cause leaves the wrapper
            // itself to be reported.
            if (executionException.getCause() instanceof Exception) {
                this.owner.onFailure((Exception) executionException.getCause());
            } else {
                this.owner.onFailure(executionException);
            }
            return;
        } catch (CancellationException cancellationException) {
            this.owner.onCanceled();
            return;
        } catch (Exception exception) {
            this.owner.onFailure(exception);
            return;
        }

        if (nextTask == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // Forward the outcome of the continuation's task to the owner.
        Executor executor = ArticleMapper.EXECUTOR;
        nextTask.addOnSuccessListener(executor, this.owner);
        nextTask.addOnFailureListener(executor, this.owner);
        nextTask.addOnCanceledListener(executor, this.owner);
    }

}
