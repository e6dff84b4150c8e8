/*
 * Turns the remote service's review-flow reply into a ReviewInfoImpl result for the waiting task.
 */
package play.review;

import android.app.PendingIntent;
import android.os.Bundle;

import remote.Logger;
import tasks.TaskCompletionSource;

final class ReviewLaunchCallback extends ReviewCallbackBase {

  final String packageName;

  ReviewLaunchCallback(ReviewService manager, TaskCompletionSource completer,
      String packageName) {
    super(manager, new Logger("OnRequestInstallCallback"), completer);
    this.packageName = packageName;
  }

  @Override
  public final void onGetLaunchReviewFlowInfo(Bundle result) {
    // The base call runs first, so the connector marks the task finished before the result is set.
    // getBoolean yields false when is_review_no_op is absent, and a missing confirmation_intent
    // makes the ReviewInfoImpl constructor throw NullPointerException before any result is set.
    super.onGetLaunchReviewFlowInfo(result);
    PendingIntent pendingIntent = (PendingIntent) result.get("confirmation_intent");
    boolean isNoOp = result.getBoolean("is_review_no_op");
    this.completer.setResult(new ReviewInfoImpl(pendingIntent, isNoOp));
  }
}
