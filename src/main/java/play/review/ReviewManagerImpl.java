/*
 * Requests review-flow info through ReviewService and launches the flow by starting a wrapper
 * activity that carries the review PendingIntent. launchReviewFlow expects a ReviewInfo from an
 * earlier requestReviewFlow. Its task completes when the wrapper reports back through a result
 * receiver.
 */
package play.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.Tasks;

/**
 * Implementation of {@link ReviewManager}.
 */
public final class ReviewManagerImpl implements ReviewManager {
  
  /**
   * Bound to the main looper, so the result receiver's callbacks run on the UI thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final ReviewService reviewService;

  ReviewManagerImpl(ReviewService reviewService) {
    this.reviewService = reviewService;
  }

  @Override
  public final Task requestReviewFlow() {
    return this.reviewService.requestReviewFlow();
  }

  @Override
  public final Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    // A no-op flow returns an already completed task with a null result and starts no activity.
    if (reviewInfo.isNoOp()) {
      return Tasks.forResult(null);
    }
    Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
    intent.putExtra("confirmation_intent", reviewInfo.getPendingIntent());
    // Forwards the caller's current system UI visibility flags to the wrapper activity.
    intent.putExtra("window_flags",
        activity.getWindow().getDecorView().getWindowSystemUiVisibility());
    TaskCompletionSource completer = new TaskCompletionSource();
    // The receiver completes the returned task with null as soon as the wrapper sends any result.
    intent.putExtra("result_receiver",
        new ReviewResultReceiver(this, this.mainHandler, completer));
    activity.startActivity(intent);
    return completer.getTask();
  }
}
