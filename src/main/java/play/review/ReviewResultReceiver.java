package play.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import tasks.TaskCompletionSource;

/**
 * Listens for callbacks from the UI flow started by {@link
 * ReviewManager#launchReviewFlow(Activity, ReviewInfo)}.
 */
final class ReviewResultReceiver extends ResultReceiver {

  final TaskCompletionSource completer;

  ReviewResultReceiver(ReviewManagerImpl delegate, Handler handler,
      TaskCompletionSource completer) {
    super(handler);
    this.completer = completer;
  }

  @Override
  public final void onReceiveResult(int resultCode, Bundle resultData) {
    // Every result code completes the task with null, so callers learn only that the flow ended.
    completer.setResult(null);
  }
}
